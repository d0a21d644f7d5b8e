/*
 * Hosts two tabs, "my start" and "my join", listing either same-city posts or crowdfunding
 * projects, chosen once from the "mark" intent extra. addDataToView builds the fragment pair for
 * that mark and wires the pager to the tab strip. The publish button in the title bar opens the
 * matching publish screen, and on return the "my start" fragment of the same mode is refreshed.
 * The button is hidden while the second tab is selected.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.albetia.shopunion.adapter.SlidingAdapter;
import com.albetia.shopunion.fragment.MyJoinZhongChouFragment;
import com.albetia.shopunion.fragment.MySameCityFragment;
import com.albetia.shopunion.fragment.MyStartZhongChouFragment;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.view.NoScrollViewPager;
import com.albetia.shopunion.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的同城和众筹
 * 
 */
public class MySameCityActivity extends BaseActivity {
	private PagerSlidingTabStrip typeView;
	private NoScrollViewPager viewPager;
	private MySameCityFragment sameCityFragment;// 我发起的同城
	private MySameCityFragment mysupportCityFragment;// 我参与的同城
	private MyStartZhongChouFragment startZhongChouFragment;// 我发起的众筹
	private MyJoinZhongChouFragment joinZhongChouFragment;// 我参与的众筹
	private List<Fragment> fragments;
	/**
	 * 1 selects crowdfunding, and any other value takes the same-city path in the listeners, but
	 * addDataToView builds fragments only for 0 and 1.
	 */
	private int mark = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_my_same_city, null);
		typeView = getView(view, R.id.stv_msc_type);
		viewPager = getView(view, R.id.vp_msc_list);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		viewPager.setNoScroll(true);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.publish, 0);
		Intent intent = getIntent();
		backBaseTextView.setText(intent.getStringExtra("title"));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		// Must be set before addDataToView, which builds the tab fragments from mark.
		mark = TurnsUtils.getInt(intent.getStringExtra("mark"));
		addDataToView();
	}

	@Override
	protected void initListeners() {
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (mark == 1) {
					intent.setClass(context, PublishCrowdfundingActivity.class);
				} else {
					intent.setClass(context, PublishSameCityActivity.class);
				}
				// Request code 110 is not checked in onActivityResult, which refreshes on any
				// result.
				startActivityForResult(intent, 110);
			}
		});
		
		typeView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.i("shop", "arg==="+position);
				// Tab 1 is the "my join" page, and the publish button shows only on tab 0.
				if (position == 1) {
					moreBaseLayout.setVisibility(View.GONE);
				}else {
					moreBaseLayout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs whatever the request or result code, so a cancelled publish also triggers a refresh
		// of the "my start" fragment.
		if (mark==1) {
			startZhongChouFragment.onRefresh();
		}else {
			sameCityFragment.onRefresh();
		}
	}

	/**
	 * 功能:初始化页卡及对应的fragment
	 */
	private void addDataToView() {
		Log.i("wen", "addDataToView");
		List<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.my_start));
		titles.add(getString(R.string.my_join));
		fragments = new ArrayList<Fragment>();
		// Only marks 0 and 1 add fragments; any other value leaves the pager with an empty
		// fragment list while the two titles remain.
		switch (mark) {
		case 0:
			sameCityFragment = new MySameCityFragment(0);
			// Both tabs reuse MySameCityFragment, told apart by the constructor argument: 0 for
			// started, 1 for joined.
			mysupportCityFragment = new MySameCityFragment(1);
			fragments.add(sameCityFragment);
			fragments.add(mysupportCityFragment);
			break;
		case 1:
			startZhongChouFragment = new MyStartZhongChouFragment();
			joinZhongChouFragment = new MyJoinZhongChouFragment();
			fragments.add(startZhongChouFragment);
			fragments.add(joinZhongChouFragment);
			break;
		}
		SlidingAdapter typeAdapter = new SlidingAdapter(getSupportFragmentManager(), context, fragments, titles);
		// A limit equal to the page count (2) keeps both fragments alive, so onActivityResult can
		// refresh the started fragment even while the other tab is showing.
		viewPager.setOffscreenPageLimit(titles.size());
		viewPager.setAdapter(typeAdapter);
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// The strip takes its tabs from the pager, so the adapter must be set first.
		typeView.setViewPager(viewPager);
		typeView.setUnderlineColorResource(R.color.defult_color);
		typeView.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		typeView.setUnderlineHeight(0);
		typeView.setTextSize(DensityUtils.dip2px(context, 16));
		typeView.setIndicatorColorResource(R.color.defult_color);
		typeView.setTextColorResource(R.color.gray_text);
		typeView.setSelectedTextColorResource(R.color.defult_color);
		typeView.setShouldExpand(true);

	}
}
