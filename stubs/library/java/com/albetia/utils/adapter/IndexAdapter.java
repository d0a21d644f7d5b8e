// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.utils.R;
import com.albetia.utils.imp.Indexable;

import java.util.List;

/**
 * Rows of an A-Z list (layout item_index): the name of each entry, with the letter as a section
 * header above the first entry of each letter. Works on the caller's list object, which is
 * expected to be sorted by letter.
 */
public class IndexAdapter extends BaseAdapter {
	private Context context;
	private List<Indexable> list;

	public IndexAdapter(Context context, List<Indexable> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_index, null);
		}
		TextView letterTextView = (TextView) convertView.findViewById(R.id.tv_index_letter);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_index_name);
		Indexable item = list.get(position);
		String letter = item.getIndexLetter();
		if (position == 0 || !letter.equals(list.get(position - 1).getIndexLetter())) {
			letterTextView.setText(letter);
			letterTextView.setVisibility(View.VISIBLE);
		} else {
			letterTextView.setVisibility(View.GONE);
		}
		nameTextView.setText(item.getIndexName());
		return convertView;
	}

	/** Position of the first entry whose letter is letter or, failing that, the next letter; -1 if none. */
	public int getPositionForLetter(String letter) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIndexLetter().compareTo(letter) >= 0) {
				return i;
			}
		}
		return -1;
	}
}
