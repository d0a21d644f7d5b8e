// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.utils.R;

/**
 * Row of page-indicator dots; the dot of the current page is checked.
 */
public class SelectCircleView extends RadioGroup {
	/** Diameter of a dot in pixels. */
	private int circleWidth;

	public SelectCircleView(Context context) {
		super(context);
		init(context);
	}

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		circleWidth = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Dot diameter in pixels, for the existing dots and those added later. */
	public void setChildCircleWidth(int px) {
		circleWidth = px;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLayoutParams(newDotParams());
		}
	}

	/** Adds count dots and checks the first one. */
	public void addRadioButtons(int count) {
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(getContext());
			button.setButtonDrawable(null);
			button.setBackgroundResource(R.drawable.selector_rb_viewpager);
			button.setPadding(0, 0, 0, 0);
			button.setClickable(false);
			addView(button, newDotParams());
		}
		setSelected(0);
	}

	public void removeAllButtons() {
		removeAllViews();
	}

	/** Checks the dot of page index. */
	public void setSelected(int index) {
		if (index >= 0 && index < getChildCount()) {
			check(getChildAt(index).getId());
		}
	}

	private LayoutParams newDotParams() {
		LayoutParams params = new LayoutParams(circleWidth, circleWidth);
		params.leftMargin = circleWidth / 2;
		params.rightMargin = circleWidth / 2;
		return params;
	}
}
