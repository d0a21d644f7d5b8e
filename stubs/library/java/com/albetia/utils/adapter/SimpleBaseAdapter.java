// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list object; subclasses write getView.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	/** The caller's list itself, so appending to it and notifyDataSetChanged shows the new rows. */
	protected List<T> list;

	public SimpleBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V getViewByID(View parent, int id) {
		return (V) parent.findViewById(id);
	}
}
