/*
 * Shows second-level categories as one text row each, with the class name in the shared string row
 * layout. The list and context come from SimpleBaseAdapter.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.ClassChildListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 筛选弹窗的二级分类列表
 */
public class ClassChildListAdapter extends SimpleBaseAdapter<ClassChildListModel> {

	public ClassChildListAdapter(Context context, List<ClassChildListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle. Its holder is kept as the
		// view's tag, so a recycled row gets its TextView back without another lookup.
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
