/*
 * Shows a points history list: each row holds the current point total, the point change, the
 * change type name and the date part of its add time. Rows are recycled through a ViewHolder
 * stored as the view tag.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.PointDetailModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 积分明细
 *
 */
public class PointDetailAdapter extends SimpleBaseAdapter<PointDetailModel> {

	public PointDetailAdapter(Context context, List<PointDetailModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Reuses the fund-flow row layout, so the view names do not match the data: the
			// project view shows current points, the change view shows the point change, and the
			// balance view shows the type name.
			convertView = View.inflate(context, R.layout.item_fund_water, null);
			viewHolder = new ViewHolder();
			viewHolder.timeTextView = getViewByID(convertView, R.id.tv_fund_time);
			viewHolder.projectTextView = getViewByID(convertView, R.id.tv_fund_project);
			viewHolder.chageTextView = getViewByID(convertView, R.id.tv_fund_chage);
			viewHolder.balaTextView = getViewByID(convertView, R.id.tv_fund_bala);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PointDetailModel model = list.get(position);
		viewHolder.projectTextView.setText(context.getString(R.string.point_now)+model.getUser_point());
		// Colours are reapplied on each bind, so a recycled row is always restyled the same way.
		viewHolder.projectTextView.setTextColor(context.getResources().getColor(R.color.defult_color));
		viewHolder.chageTextView.setText(model.getChange_point());
		viewHolder.chageTextView.setTextColor(context.getResources().getColor(R.color.orange));
		viewHolder.balaTextView.setTextColor(context.getResources().getColor(R.color.black_text));
		viewHolder.balaTextView.setText(model.getType_name());
		if (!TextUtils.isEmpty(model.getAdd_time())) {
			// Keeps only the text before the first space: "A B" shows as "A", and "A" as "A".
			String time = model.getAdd_time().split(" ")[0];
			viewHolder.timeTextView.setText(time);
		}else {
			viewHolder.timeTextView.setText("");
		}
		return convertView;
	}
	
	
	/**
	 * Holder kept as the row tag, with one field per text view in the layout.
	 */
	private class ViewHolder{
		TextView timeTextView,projectTextView,chageTextView,balaTextView;
	}

}
