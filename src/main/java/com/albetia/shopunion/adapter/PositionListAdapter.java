/*
 * Lists Baidu map POI search results, one row per PoiInfo, with its name and address in two text
 * views of the position row layout.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 位置搜索结果：名称和地址
 */
public class PositionListAdapter extends SimpleBaseAdapter<PoiInfo> {

	public PositionListAdapter(Context context, List<PoiInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder keeps both text views, so a recycled row needs no new lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_position_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_name);
			holder.addressTextView = getViewByID(convertView, R.id.tv_address_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and address are set on every bind, so no text from the row's earlier position
		// remains.
		PoiInfo info = list.get(position);
		holder.nameTextView.setText(info.name);
		holder.addressTextView.setText(info.address);
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView, addressTextView;
	}

}
