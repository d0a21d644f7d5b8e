/*
 * Horizontally scrolling tab strip where each title is a vertical column holding a TextView above
 * a 3 dp indicator bar. addChildViews rebuilds every column with a width derived from the screen,
 * keeping titleTextViews, indicatorTextViews and layouts index-aligned. A tap reports the column's
 * tag index to the listener, then highlights that column and scrolls to keep it in view.
 */
package com.albetia.shopunion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.utils.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrollTypeView extends HorizontalScrollView implements OnClickListener {
	private LinearLayout container;
	private List<TextView> titleTextViews;
	private List<TextView> indicatorTextViews;
	private List<LinearLayout> layouts;
	private OnTitleClickListener onTitleClickListener;
	/**
	 * Pixel width of one column, set by addChildViews and reused for scroll offsets.
	 */
	private int width = 0;
	/**
	 * Only ever set to 0 here, so the scroll in resetTitlePosition runs whenever any title exists.
	 */
	private int titlesCount = 0;
	private int selectorColor;
	private int defultColor;
	private Context context;
	private int padding;
	private static final int DEFAULT_NUM = 4;


	public ScrollTypeView(Context context) {
		super(context);
		init(context);
	}

	public ScrollTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Titles take the new colors on the next resetTitlePosition; indicator bars only on the next
	 * addChildViews.
	 */
	public void setTextColor(int defultColor, int selectorColor) {
		this.defultColor = defultColor;
		this.selectorColor = selectorColor;
	}
	
	/**
	 * Vertical padding for each title, used when addChildViews next runs; this overload leaves the
	 * scroll view's own padding unchanged.
	 */
	public void setPadding(int size){
		padding=size;
	}

	private void init(Context context) {
		titleTextViews = new ArrayList<TextView>();
		indicatorTextViews = new ArrayList<TextView>();
		layouts = new ArrayList<LinearLayout>();
		this.context = context;
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		container = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(lp);
		container.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(container);
		selectorColor=getResources().getColor(R.color.defult_color);
		defultColor=getResources().getColor(R.color.black_text);
	}

	public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
		// A null listener is ignored, so a set listener cannot be cleared this way.
		if (onTitleClickListener != null) {
			this.onTitleClickListener = onTitleClickListener;
		}
	}

	public void setShowTitleCount(int count) {
		Log.i("9", "coun==" + count);
	}

	public void removeAllChildView() {
		container.removeAllViews();
		indicatorTextViews.clear();
		titleTextViews.clear();
		layouts.clear();
		titlesCount = 0;
	}

	public void addChildViews(List<String> childViewTexts, int iShowCount){
		// Null or empty input returns early and keeps the current tabs.
		if (childViewTexts == null || childViewTexts.size() == 0){
			return ;
		}
		if (iShowCount > DEFAULT_NUM) 
			iShowCount = DEFAULT_NUM;
		this.removeAllChildView();
		width = getResources().getDisplayMetrics().widthPixels;
		// Column width is the screen width over the visible count, rounded up; e.g. 1000 px over 3
		// gives 334, and counts above 4 or below 1 become 4.
		if (iShowCount > 0) {
			width = (width % iShowCount == 0) ? width / iShowCount : width
					/ iShowCount + 1;
		} else {
			iShowCount = DEFAULT_NUM;
			width = (width % iShowCount == 0) ? width / DEFAULT_NUM : width
					/ DEFAULT_NUM + 1;
		}
		for (int i = 0; i < childViewTexts.size(); i++) {
			String text = childViewTexts.get(i);
			LinearLayout l = new LinearLayout(context);
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			l.setLayoutParams(lp);	
			l.setOrientation(LinearLayout.VERTICAL);			
			l.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView t = new TextView(context);
			t.setText(text);
			t.setTextSize(18);
			t.setGravity(Gravity.CENTER_HORIZONTAL);
			t.setTextColor(defultColor);
			t.setPadding(15, padding, 15, padding);
			l.addView(t);
			titleTextViews.add(t);
			
			TextView tt = new TextView(context);
			tt.setWidth(width);
			tt.setHeight(DensityUtils.dip2px(context, 3));
			tt.setBackgroundColor(selectorColor);
			tt.setVisibility(View.INVISIBLE);
			l.addView(tt);
			indicatorTextViews.add(tt);
			// The tag is the column index that onClick reads back.
			l.setTag(i);
			l.setOnClickListener(this);
			layouts.add(l);
			container.addView(l);
		}
		// The first tab starts selected without notifying the listener.
		TextView t = titleTextViews.get(0);
		t.setTextColor(selectorColor);
		TextView tt = indicatorTextViews.get(0);
		tt.setVisibility(View.VISIBLE);
	
	}

	public void resetTitlePosition(int position) {
		for (int i = 0; i < layouts.size(); i++) {
			TextView title = titleTextViews.get(i);
			title.setTextColor(defultColor);
			TextView tt = indicatorTextViews.get(i);
			tt.setVisibility(View.INVISIBLE);
		}
		if (position < titleTextViews.size()) {
			TextView title = titleTextViews.get(position);
			title.setTextColor(selectorColor);
			TextView tt = indicatorTextViews.get(position);
			tt.setVisibility(View.VISIBLE);
		}
		if (titleTextViews.size() > titlesCount) {
			// Near the end the strip pins to the last three columns, otherwise the selected one
			// sits a column from the left edge; e.g. with 8 tabs, position 6 scrolls 5 columns and
			// position 3 scrolls 2.
			if (position > titleTextViews.size() - 3) {
				smoothScrollTo(width * (titleTextViews.size() - 3), getScrollY());
			} else {
				smoothScrollTo(width * (position - 1), getScrollY());
			}
		}
	}

	public interface OnTitleClickListener {
		public void onTitleClicked(int position);
	}

	@Override
	public void onClick(View v) {
		// The listener is told before the highlight and scroll change.
		int position = (Integer) v.getTag();
		if (onTitleClickListener != null) {
			onTitleClickListener.onTitleClicked(position);
		}
		resetTitlePosition(position);
	}

}
