// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter with one page per list entry; subclasses write instantiateItem, which adds the
 * page view to the container and returns it.
 */
public abstract class SimplePagerAdapter<T> extends PagerAdapter {
	protected Context context;
	protected List<T> list;

	public SimplePagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
