/*
 * Keeps a horizontally scrolling row of tab labels in step with a ViewPager. setViewPager installs
 * the strip's own page listener. That listener records the page and drag fraction for onDraw,
 * scrolls the strip so the current tab stays in view, restyles the selected tab, and then forwards
 * each event to the delegate listener. notifyDataSetChanged reads the page count and titles from
 * the pager's adapter, so the pager needs its adapter before setViewPager is called. The setters
 * and onDraw all read the shared tabCount, currentPosition and selectedPosition that
 * notifyDataSetChanged and the listener maintain.
 */
package com.albetia.shopunion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.shopunion.R;

/**
 * Tab strip for a ViewPager: one TextView per page, titled with the adapter's getPageTitle. An
 * indicator bar follows the pager under the current tab, over a full-width underline. Sizes set
 * from code are in px.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Child i of this row is the tab for page i; onDraw, scrollToChild and updateTabStyles all
	 * index it that way.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * Set by the last notifyDataSetChanged and used to bound every loop and index check, so it
	 * matches the container's child count.
	 */
	private int tabCount;
	/** Page the indicator is drawn from and how far it has moved towards the next one. */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/** Page whose tab is shown as selected. */
	private int selectedPosition = 0;
	/**
	 * Last x passed to scrollTo, so repeated pager callbacks with the same target do not scroll
	 * again.
	 */
	private int lastScrollX = 0;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor;
	private int underlineColor;
	private int dividerColor;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth;
	private int tabPadding;
	/**
	 * Gap in px left to the left of the current tab when the strip scrolls, so part of the
	 * previous tab stays in view.
	 */
	private int scrollOffset;
	/**
	 * 0 keeps each tab's default background.
	 */
	private int tabBackgroundResId = 0;
	/**
	 * True gives every tab weight 1 and zero width, so tabs share the width equally instead of
	 * wrapping their text.
	 */
	private boolean shouldExpand = false;
	private boolean textAllCaps = false;
	private int tabTextSize;
	private int tabTextColor;
	/** 0 means the selected tab uses tabTextSize. */
	private int selectedTabTextSize = 0;
	private int selectedTabTextColor;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Defaults are set first, in px through dp, and XML attributes then override them, so any
	 * attribute left out keeps its default.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the tab row to at least the strip's width, so expanded tabs can fill it when
		// their text is short.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the indicator, underline and dividers are drawn
		// there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorColor = getResources().getColor(R.color.defult_color);
		underlineColor = 0x1A000000;
		dividerColor = 0x1A000000;
		indicatorHeight = dp(2);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		dividerWidth = dp(1);
		tabPadding = dp(12);
		scrollOffset = dp(52);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		tabTextColor = getResources().getColor(R.color.gray_text);
		// Taken before attributes are read, so by default the selected text uses the default
		// indicator color; setting only the indicator color attribute leaves it unchanged.
		selectedTabTextColor = indicatorColor;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pst_indicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pst_underlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pst_dividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pst_indicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pst_underlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pst_dividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pst_tabPaddingLeftRight, tabPadding);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pst_scrollOffset, scrollOffset);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pst_tabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pst_shouldExpand, shouldExpand);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pst_textAllCaps, textAllCaps);
		tabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pst_textSize, tabTextSize);
		// Read after pst_textSize, so zmsTabTextSize wins when both are given.
		tabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_zmsTabTextSize, tabTextSize);
		tabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_zmsTabTextColor, tabTextColor);
		selectedTabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_zmsSelectedTabTextSize, selectedTabTextSize);
		selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_zmsSelectedTabTextColor, selectedTabTextColor);
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		// The stroke width is fixed here; later changes to dividerWidth would not reach the paint.
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	/**
	 * Converts dp to px and truncates; for example dp(2) at density 1.5 gives 3.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Takes over the pager's page listener (use setOnPageChangeListener on this strip instead) and
	 * builds the tabs from its adapter.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(pageListener);
		// Builds the tabs right away, so the pager must already have its adapter.
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** Rebuilds the tabs from the adapter's current count and titles. */
	public void notifyDataSetChanged() {
		// The old tabs are removed first, so calling this again rebuilds instead of adding
		// duplicates.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty tab label.
			addTab(i, title == null ? "" : title.toString());
		}
		currentPosition = pager.getCurrentItem();
		// Both positions start at the pager's current page with offset 0, so the indicator sits
		// under that tab until the next scroll event.
		selectedPosition = currentPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		// Posted because the new tabs have not been laid out yet, and their getLeft would still
		// read 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks the pager to change page; the tab's look changes when onPageSelected
				// comes back.
				pager.setCurrentItem(position);
			}
		});
		// Inserted at its page index, keeping child index equal to page index.
		tabsContainer.addView(tab, position);
	}

	/**
	 * Reapplies width mode, padding, background and text style to every tab; runs after each page
	 * selection and after each setter that affects tabs.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			if (shouldExpand) {
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			} else {
				tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			tab.setAllCaps(textAllCaps);
			boolean selected = i == selectedPosition;
			// The selected size applies only when positive, so with selectedTabTextSize 0 every
			// tab uses tabTextSize.
			int size = selected && selectedTabTextSize > 0 ? selectedTabTextSize : tabTextSize;
			// Sizes are held in px, so the unit is given explicitly; the one-argument setTextSize
			// would read them as sp.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			tab.setTextColor(selected ? selectedTabTextColor : tabTextColor);
		}
	}

	/**
	 * Scrolls so that the tab at position, moved right by offset px, sits scrollOffset px from the
	 * strip's left edge.
	 */
	private void scrollToChild(int position, int offset) {
		// Guards against page callbacks for a page that has no tab.
		if (tabCount == 0 || position >= tabCount) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab at rest gets no shift, so the strip can return to its start; page 2 whose
		// tab starts at 300 px, with scrollOffset 52, gives scrollX 248.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor, before tabs exist, or when the recorded page has
		// no tab.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
			return;
		}
		final int height = getHeight();

		// Indicator under the current tab, slid towards the next tab while the pager moves.
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The indicator moves between the two tabs in proportion to the drag; at offset 0.25, with
		// the current tab spanning 0–100 and the next 100–260, the bar spans 25–140.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		rectPaint.setColor(underlineColor);
		// Uses the container's full width, so the underline scrolls along with the tabs.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// One divider after every tab but the last, inset by dividerPadding from top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Kept for onDraw, which invalidate below triggers, so the indicator tracks the drag
			// frame by frame.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabCount) {
				// The strip scrolls by the same fraction of the current tab's width; offset 0.5 on
				// a 200 px tab scrolls 100 px past that tab's scroll position.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the strip settles on the current page with no fractional
				// shift.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the selected styling changes here; the indicator position comes from
			// onPageScrolled.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	};

	/** The tab view of a page, or null when there is no such tab. */
	public TextView getTabItem(int position) {
		return (TextView) tabsContainer.getChildAt(position);
	}

	public int getSelectPosition() {
		return selectedPosition;
	}

	/**
	 * The color and height setters only invalidate, since onDraw reads those fields on every draw;
	 * the text setters restyle the tabs instead.
	 */
	public void setUnderlineColorResource(int resId) {
		underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setTextColorResource(int resId) {
		tabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		selectedTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		// A change of width mode gives the tabs new layout params, so they must be measured again.
		requestLayout();
	}
}
