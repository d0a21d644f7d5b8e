/*
 * Feeds a FragmentPagerAdapter from two lists held by reference: fragment i is page i and titles
 * entry i is its tab title. Titles must have at least as many entries as fragments, or
 * getPageTitle throws for the extra pages.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页签页面的适配器，标题直接读取传入的列表，列表改动后 notifyDataSetChanged 即可刷新
 */
public class SlidingAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<Fragment> fragments;
	private List<String> titles;

	public SlidingAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragments list alone. The titles list is read only per
		// position.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
