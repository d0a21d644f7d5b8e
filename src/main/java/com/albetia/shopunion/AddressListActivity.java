/*
 * Shows two AddressFragment pages on a pager with scrolling off, switched by a tab strip: the
 * first page gets type "1" and the second type "0", and both get the key_id, mark and index
 * extras. The "index" extra picks the starting page. The add button opens AddAddressActivity with
 * the type that matches the selected tab. When that screen returns result code 111, the fragment
 * of the currently selected tab is refreshed.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.albetia.shopunion.adapter.SlidingAdapter;
import com.albetia.shopunion.fragment.AddressFragment;
import com.albetia.shopunion.view.NoScrollViewPager;
import com.albetia.shopunion.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity {
	private PagerSlidingTabStrip typeView;
	private NoScrollViewPager viewPager;
	private List<Fragment> fragments;
	/**
	 * Set from the "index" extra, and -1 when the extra is absent; it also goes to both fragments.
	 */
	private int showIndex = 0;
	private String key_id ="";
	private String mark = "";
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_message, null);
		typeView = getView(view, R.id.psts_message);
		viewPager = getView(view, R.id.nsvp_message);
		addViewToContainer(view);
	}

	protected void initValues() {
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		backBaseTextView.setText(R.string.addr_manage);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.add, 0);
		// Pages change only through the tab strip.
		viewPager.setNoScroll(true);
		showIndex = getIntent().getIntExtra("index", -1);
		key_id = getIntent().getStringExtra("key_id");
		mark = getIntent().getStringExtra("mark");
		// Must run before setCurrentItem, because the adapter is attached here.
		setTypeView();
		Log.i("cyb", "showIndex==="+showIndex);
		viewPager.setCurrentItem(showIndex);
	}

	protected void initListeners() {
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddAddressActivity.class);
				String type = "0";
				// Tab 0 maps to type "1" and tab 1 to type "0", the same as the type arguments of
				// the two fragments.
				if (typeView.getSelectPosition() == 0) {
					type = "1";
				}else {
					type = "0";
				}
				intent.putExtra("type", type);
				// The result is handled in onActivityResult, which checks only the result code.
				startActivityForResult(intent, 121);
			}
		});
	}

	/**
	 * The titles in types and the pages in fragments share positions, so tab i shows fragment i.
	 */
	private void setTypeView() {
		List<String> types = new ArrayList<String>();
		types.add(getString(R.string.address));
		types.add(getString(R.string.send_addr));
		fragments = new ArrayList<Fragment>();
		AddressFragment f = new AddressFragment();
		AddressFragment f2 = new AddressFragment();
		// Each fragment gets its own Bundle, which differ only in type.
		Bundle bFragment = new Bundle();
		bFragment.putString("type", "1");
		bFragment.putString("key_id", key_id);
		bFragment.putString("mark", mark);
		bFragment.putInt("index", showIndex);
		Log.i("cyb", "showIndex==="+showIndex);
		f.setArguments(bFragment);
		Bundle bFragment2 = new Bundle();
		bFragment2.putString("type", "0");
		bFragment2.putString("key_id", key_id);
		bFragment2.putString("mark", mark);
		Log.i("cyb", "showIndex==="+showIndex);
		bFragment2.putInt("index", showIndex);
		f2.setArguments(bFragment2);
		fragments.add(f);
		fragments.add(f2);
		SlidingAdapter slidingAdapter = new SlidingAdapter(getSupportFragmentManager(), context, fragments, types);
		// With a limit equal to the page count (2), both fragments stay alive, so onActivityResult
		// can refresh either one.
		viewPager.setOffscreenPageLimit(types.size());
		viewPager.setAdapter(slidingAdapter);
		// Converts 10dp to pixels for the gap between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// Binding the strip after the adapter is set lets it read the two titles.
		typeView.setViewPager(viewPager);
		typeView.setUnderlineColorResource(R.color.defult_color);
		typeView.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		// A height of 0 hides the underline, so only the indicator marks the selected tab.
		typeView.setUnderlineHeight(0);
		typeView.setTextSize(DensityUtils.dip2px(context, 16));
		typeView.setIndicatorColorResource(R.color.defult_color);
		typeView.setTextColorResource(R.color.gray_text);
		typeView.setSelectedTextColorResource(R.color.defult_color);
		typeView.setShouldExpand(true);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 111) {
			// The cast works because every entry in fragments is an AddressFragment, indexed by
			// tab position.
			AddressFragment fragment = (AddressFragment) fragments.get(typeView.getSelectPosition());
			fragment.onRefresh();
		}
	}

}
