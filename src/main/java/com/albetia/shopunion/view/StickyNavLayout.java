/*
 * Lets a header scroll off the top before the list inside the page takes over, by scrolling this
 * whole layout by a y value clamped between 0 and the header height. onMeasure sizes the pager so
 * that, once the header is fully scrolled away, the strip and pager fill the layout apart from the
 * depend view's overlap. onLayout records the header height and triggers a new measure when that
 * overlap changes. onInterceptTouchEvent decides, for each gesture, whether this layout or the
 * inner list handles a vertical drag, and onTouchEvent drags and flings through the same clamped
 * scrollTo. The three child ids must be present in the inflated layout, since measure, layout and
 * touch handling use those views directly.
 */
package com.albetia.shopunion.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.albetia.shopunion.R;

/**
 * Vertical layout of a header (id_stickynavlayout_topview), a tab strip
 * (id_stickynavlayout_indicator) and a pager (id_stickynavlayout_viewpager). Dragging up first
 * scrolls the header away until the strip sticks at the top; after that the list in the current
 * page (id_stickynavlayout_innerscrollview) scrolls. Dragging down while that list is at its top
 * brings the header back. The pager fills what is left under the strip, less the part of this
 * layout that the depend view (a bottom bar) covers.
 */
public class StickyNavLayout extends LinearLayout {
	private View topView;
	private View indicatorView;
	private ViewPager viewPager;
	private View dependView;
	/** Height of this layout's bottom part that the depend view covers, as of the last layout. */
	private int dependOverlap = 0;
	/**
	 * The upper scroll limit; updated on every layout and used by scrollTo and the fling bounds.
	 */
	private int topHeight;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private float downX;
	private float downY;
	private float lastY;
	/**
	 * True once the current gesture moves this layout rather than the inner list.
	 */
	private boolean dragging = false;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = findViewById(R.id.id_stickynavlayout_topview);
		indicatorView = findViewById(R.id.id_stickynavlayout_indicator);
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
	}

	/** The bar whose overlap with this layout is kept free under the pager. */
	public void setDependView(View view) {
		this.dependView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The pager gets the height left under the strip; a 1000 px layout with a 120 px strip and
		// an 80 px overlap gives 800.
		int pagerHeight = Math.max(0, getMeasuredHeight() - indicatorView.getMeasuredHeight() - dependOverlap);
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		if (lp.height != pagerHeight) {
			lp.height = pagerHeight;
			// The new height only takes effect in a fresh measure, so the second pass runs only
			// when it changed.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		topHeight = topView.getMeasuredHeight();
		// Pulls the scroll back into range when the header has become shorter.
		if (getScrollY() > topHeight) {
			scrollTo(0, topHeight);
		}
		int overlap = getDependOverlap();
		if (overlap != dependOverlap) {
			dependOverlap = overlap;
			// The overlap depends on window positions that are only known after layout, so it is
			// stored now and a later measure applies it; that pass finds the same overlap and
			// posts nothing more.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * For example, with this layout at y 100 and 900 px tall (bottom at 1000) and the bar at y 950
	 * and 100 px tall, the overlap is 50; it is capped at the bar's height, and it is 0 when the
	 * bar starts above this layout.
	 */
	private int getDependOverlap() {
		if (dependView == null || dependView.getVisibility() == View.GONE) {
			return 0;
		}
		int[] mine = new int[2];
		int[] depend = new int[2];
		getLocationInWindow(mine);
		dependView.getLocationInWindow(depend);
		if (depend[1] < mine[1]) {
			return 0;
		}
		int overlap = mine[1] + getHeight() - depend[1];
		return Math.max(0, Math.min(overlap, dependView.getHeight()));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll, including each fling step, is clamped to 0..topHeight with x fixed at 0.
		super.scrollTo(0, Math.max(0, Math.min(y, topHeight)));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	/** The marked list inside the page the pager shows now, or null. */
	private View getInnerScrollView() {
		// The child whose left is nearest the pager's scroll x is the page now filling the pager.
		View page = null;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			View child = viewPager.getChildAt(i);
			int distance = Math.abs(child.getLeft() - viewPager.getScrollX());
			if (distance < best) {
				best = distance;
				page = child;
			}
		}
		return page == null ? null : page.findViewById(R.id.id_stickynavlayout_innerscrollview);
	}

	private boolean isInnerAtTop() {
		View inner = getInnerScrollView();
		// A page without the marked list counts as at its top, so dragging down can bring the
		// header back.
		return inner == null || !inner.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = y;
			// A touch that stops a running fling counts as a drag at once, so this layout keeps
			// the gesture.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - downY;
			// Takes over only a mostly vertical move past the slop: upward while the header still
			// shows, or downward when scrolled and the inner list is at its top.
			if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				boolean headerShown = getScrollY() < topHeight;
				if ((dy < 0 && headerShown) || (dy > 0 && getScrollY() > 0 && isInnerAtTop())) {
					dragging = true;
					// Restarting from here avoids a jump by the slop distance on the first scroll
					// step.
					lastY = y;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = y;
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				lastY = y;
			}
			if (dragging) {
				// Moving the finger up lowers y and raises the scroll; scrollTo clamps the result.
				scrollTo(0, getScrollY() + (int) (lastY - y));
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					// The sign is flipped because an upward finger has negative velocity while the
					// scroll must grow; the fling stays within 0..topHeight.
					scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, topHeight);
					postInvalidate();
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
