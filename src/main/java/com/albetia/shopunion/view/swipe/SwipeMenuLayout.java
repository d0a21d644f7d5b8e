/*
 * Holds two children, the row content and a horizontal row of buttons, and moves both by a shared
 * offset. bind rebuilds the buttons from a SwipeMenu, sums their widths into menuWidth and closes
 * the row. setOffset, and the Scroller steps that smoothOpen and smoothClose drive through
 * computeScroll, reposition both children through place without a new layout pass. A button click
 * reports this row and the button's index to the listener given at construction.
 */
package com.albetia.shopunion.view.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * One row of a SwipeRefreshListView: the adapter's row view, with the menu buttons laid out just
 * past its right edge. The offset (0 to the menu width) shifts both left, uncovering the menu.
 */
class SwipeMenuLayout extends ViewGroup {
	interface OnMenuClickListener {
		void onMenuClick(SwipeMenuLayout layout, int index);
	}

	private View contentView;
	private LinearLayout menuView;
	private SwipeMenu menu;
	private int position;
	private int menuWidth;
	private int offset;
	private Scroller scroller;
	private OnMenuClickListener listener;

	SwipeMenuLayout(Context context, View contentView, OnMenuClickListener listener) {
		super(context);
		this.listener = listener;
		scroller = new Scroller(context);
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		addView(menuView);
		setContentView(contentView);
	}

	View getContentView() {
		return contentView;
	}

	void setContentView(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		// Keeps the content first in child order, with the menu after it.
		addView(view, 0);
	}

	SwipeMenu getMenu() {
		return menu;
	}

	/** Data index of the row. */
	int getPosition() {
		return position;
	}

	int getMenuWidth() {
		return menuWidth;
	}

	int getOffset() {
		return offset;
	}

	/** Shows the given menu for the given data index, closed. */
	void bind(SwipeMenu menu, int position) {
		this.menu = menu;
		this.position = position;
		menuView.removeAllViews();
		// Recomputed from zero, so rebinding a recycled row does not add to its old width.
		menuWidth = 0;
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItem(i);
			final int index = i;
			TextView button = new TextView(getContext());
			button.setText(item.getTitle());
			button.setGravity(Gravity.CENTER);
			// A size of 0 or less keeps the TextView's default text size.
			if (item.getTitleSize() > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			button.setTextColor(item.getTitleColor());
			button.setBackground(item.getBackground());
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMenuClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		scroller.forceFinished(true);
		// Stops any running animation, so a recycled row that was open comes back closed.
		offset = 0;
		requestLayout();
	}

	/** Whether x (in this row's coordinates) falls on the uncovered part of the menu. */
	boolean isOnMenu(float x) {
		// With a row width of 400 and an offset of 150, only x of 250 or more lies on the menu.
		return offset > 0 && x >= getWidth() - offset;
	}

	void setOffset(int value) {
		// Clamped to 0..menuWidth, so a swipe past either end stops there.
		offset = Math.max(0, Math.min(value, menuWidth));
		place();
	}

	void smoothOpen() {
		// Animates the offset from its current value to menuWidth over 250 ms; computeScroll
		// applies each step through setOffset.
		scroller.startScroll(offset, 0, menuWidth - offset, 0, 250);
		postInvalidate();
	}

	void smoothClose() {
		scroller.startScroll(offset, 0, -offset, 0, 250);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// Content with a fixed positive height gets exactly that height; any other height, such as
		// MATCH_PARENT, is measured unspecified and so takes its natural height.
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = contentView.getMeasuredHeight();
		// The buttons get the content's height, so they fill the row.
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place();
	}

	private void place() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// With a width of 400 and an offset of 150, the content spans -150..250 and the menu
		// starts at 250.
		contentView.layout(-offset, 0, width - offset, height);
		menuView.layout(width - offset, 0, width - offset + menuWidth, height);
	}
}
