/*
 * Shows first-level categories as one text row each, reading only the class name. The child list
 * of each ClassListModel is not used here, and no row is marked in any way.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.ClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 筛选弹窗的一级分类列表，行根布局 ll_class 的背景用来标记选中项
 */
public class ClassListAdapter extends SimpleBaseAdapter<ClassListModel> {

	public ClassListAdapter(Context context, List<ClassListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has no view to recycle. The holder saved as the tag
		// gives later binds the TextView directly.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_common_string, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getClass_name());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}

}
