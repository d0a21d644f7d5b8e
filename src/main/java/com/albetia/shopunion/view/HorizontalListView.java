/*
 * Builds every item view on the first layout after dataChanged is set, lines them up from the left
 * padding and records maxScrollX; scrollTo clamps every scroll, whether from a drag, a fling step
 * or a relayout, into 0 to maxScrollX. onInterceptTouchEvent only decides when a horizontal move
 * passes the touch slop and takes the gesture from the children, onTouchEvent then drags or starts
 * a fling on the Scroller, and computeScroll advances that fling frame by frame. A touch that
 * never becomes a drag turns into an item click on the touched child.
 */
package com.albetia.shopunion.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List that lays its adapter's views out in one row, left to right, and scrolls them sideways by
 * dragging or flinging. Every item view is created (the lists shown here are short). A tap on an
 * item that does not handle the touch itself goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/** Set when the item views must be created again from the adapter. */
	private boolean dataChanged = true;
	/**
	 * Content width plus padding minus view width, never below 0; it is 0 until the first layout,
	 * so earlier scrolls stay at 0.
	 */
	private int maxScrollX = 0;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	/**
	 * downX anchors the slop test for the whole gesture, while lastX moves on every drag step to
	 * give the next delta.
	 */
	private float downX;
	private float lastX;
	/**
	 * Shared by both touch methods: once either sets it, the rest of the gesture scrolls.
	 */
	private boolean dragging = false;

	/**
	 * A change and an invalidation are handled alike: all children are rebuilt on the next layout.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scroller.forceFinished(true);
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			// With no adapter all children go, and maxScrollX keeps its last value since the code
			// below is skipped.
			removeAllViewsInLayout();
			return;
		}
		if (dataChanged) {
			dataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				// No views are recycled: convertView is null, so each rebuild asks the adapter for
				// a new view at every position.
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// preventRequestLayout true adds the child without asking for another layout pass
				// while this one runs.
				addViewInLayout(child, -1, lp, true);
			}
		}
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A positive width is exact; WRAP_CONTENT, MATCH_PARENT or 0 all measure unbounded, so
			// the child picks its own width, while width 120 gives exactly 120.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// A positive height is exact, WRAP_CONTENT is at most the inner height, and
			// MATCH_PARENT or 0 fill it exactly: with 100 inner pixels, a wrapping child measuring
			// 60 stays 60 and sits at the top.
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
			child.measure(widthSpec, heightSpec);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// E.g. padding 10 on each side, three children 100 wide, view 200 wide: x ends at 310, so
		// maxScrollX = 310 + 10 - 200 = 120; narrower content gives 0.
		maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
		if (getScrollX() > maxScrollX) {
			scrollTo(maxScrollX, 0);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps x to 0..maxScrollX and forces y to 0, so vertical scrolling never happens.
		super.scrollTo(Math.max(0, Math.min(x, maxScrollX)), 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch during a fling stops it and starts a drag.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true takes the gesture from the touched child, so later events go to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
				lastX = x;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				scrollTo(getScrollX() + (int) (lastX - x), 0);
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					// The velocity is negated because a finger moving left, with negative
					// velocity, must raise the scroll; the fling stays between 0 and maxScrollX.
					scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScrollX, 0, 0);
					postInvalidate();
				}
			} else {
				// Adds the scroll to the touch x to get content coordinates: with scrollX 120, a
				// tap at 50 hits content x 170.
				clickChildAt((int) x + getScrollX(), (int) ev.getY());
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

	/**
	 * Clicks the first child containing the point; a tap in padding or below a shorter child
	 * clicks nothing. Child index equals adapter position because every item is added in order.
	 */
	private void clickChildAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}
}
