/*
 * Turns each FirstClazzModel into an item_class row whose only content is the class name; the text
 * view is found once at inflation and reused from the ViewHolder tag on recycled rows.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.FirstClazzModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 *商品列表 分类选择的adapter
 */
public class FirstClazzListAdapter extends SimpleBaseAdapter<FirstClazzModel> {

	public FirstClazzListAdapter(Context context, List<FirstClazzModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_class, null);
			holder = new ViewHolder();
			holder.clazzTextView = getViewByID(convertView, R.id.tv_clss_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FirstClazzModel model = list.get(position);
		// Every bind overwrites the text, so recycled rows need no separate reset.
		holder.clazzTextView.setText(model.getClass_name());
		return convertView;
	}

	private class ViewHolder {
		TextView clazzTextView;
	}

}
