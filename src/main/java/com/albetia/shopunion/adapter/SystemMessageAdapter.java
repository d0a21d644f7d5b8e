/*
 * Shows system messages one row each: the title, the date part of add_time and a read or unread
 * label. The avatar view of the shared message row is hidden. Every call sets each of these views,
 * so a recycled row carries nothing from the position it showed before.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.SystemMessageModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**系统消息列表数据类*/
public class SystemMessageAdapter extends SimpleBaseAdapter<SystemMessageModel> {

	public SystemMessageAdapter(Context context, List<SystemMessageModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_system_msg, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = getViewByID(convertView, R.id.tv_system_name);
			viewHolder.timeTextView = getViewByID(convertView, R.id.tv_system_time);
			viewHolder.contentTextView = getViewByID(convertView, R.id.tv_system_content);
			viewHolder.imageView = getViewByID(convertView, R.id.iv_msg_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SystemMessageModel model = list.get(position);
		// 系统消息没有头像
		viewHolder.imageView.setVisibility(View.GONE);
		viewHolder.nameTextView.setText(model.getTitle());
		// 只显示日期部分
		String time = model.getAdd_time();
		// Cuts at the first space. A value of the form "yyyy-MM-dd HH:mm:ss" keeps "yyyy-MM-dd",
		// and a value with no space is shown whole.
		if (time.indexOf(" ") != -1) {
			time = time.substring(0, time.indexOf(" "));
		}
		viewHolder.timeTextView.setText(time);
		// state：1 未读，2 已读
		if ("1".equals(model.getState())) {
			viewHolder.contentTextView.setText(context.getString(R.string.not_read));
		} else {
			viewHolder.contentTextView.setText(context.getString(R.string.read));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView, timeTextView, contentTextView;
		ImageView imageView;
	}

}
