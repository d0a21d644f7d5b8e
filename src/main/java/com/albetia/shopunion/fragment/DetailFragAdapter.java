package com.albetia.shopunion.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 详情页下方三个页签的适配器
 *
 * The detail makes a new adapter with new fragments on every load. So that the new ones show, not
 * those an earlier adapter left in the fragment manager (support-v4 r7's FragmentPagerAdapter finds
 * them again by position), this adapter adds its own fragments and removes the pages the pager
 * drops. The adds are committed, not run at once: the detail sets the fragments' arguments right
 * after it sets the adapter, which a fragment already added refuses.
 */
public class DetailFragAdapter extends PagerAdapter {
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private List<Fragment> fragments;
	private List<String> titles;

	public DetailFragAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		this.fm = fm;
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// A fragment removed earlier is gone before it may be added again.
		fm.executePendingTransactions();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		transaction.add(container.getId(), fragments.get(position));
		return fragments.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		transaction.remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commit();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
