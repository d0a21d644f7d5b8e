/*
 * Lists second-level categories, one row per model showing its class name, with rows recycled
 * through a ViewHolder kept as the view tag.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.ClazzModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 分类二级列表
 *
 */
public class SecondClazzListAdapter extends SimpleBaseAdapter<ClazzModel> {

	public SecondClazzListAdapter(Context context, List<ClazzModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Each row is a single text view from item_class, looked up once and cached in the
			// holder.
			convertView = View.inflate(context, R.layout.item_class, null);
			viewHolder = new ViewHolder();
			viewHolder.clazzTextView = getViewByID(convertView, R.id.tv_clss_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClazzModel clazzModel = list.get(position);
		// Text is set on every bind, so a recycled row always shows the name of the item at this
		// position.
		viewHolder.clazzTextView.setText(clazzModel.getClass_name());
		return convertView;
	}
	
	/**
	 * Holds the only view the row layout needs.
	 */
	private class ViewHolder{
		TextView clazzTextView;
	}

}
