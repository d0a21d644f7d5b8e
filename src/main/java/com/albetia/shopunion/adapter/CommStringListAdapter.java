/*
 * Shows each string of the list as the text of one row in the shared string row layout.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 弹窗中的文字列表，每行一个字符串
 */
public class CommStringListAdapter extends SimpleBaseAdapter<String> {

	public CommStringListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder stored in their tag. A new row is inflated and its holder
		// tagged only when convertView is null.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_common_string, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call, because a recycled row still shows the string of the
		// position it held before.
		holder.nameTextView.setText(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}

}
