/*
 * Lists private messages, one row per message with the sender's avatar, nickname, the date part of
 * the add time and a read or unread label. Avatars load through a shared image loader created once
 * per adapter, and rows are recycled through a ViewHolder kept as the view tag.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.model.UserMessageModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**私信列表数据类*/
public class PrivateMessageAdapter extends SimpleBaseAdapter<UserMessageModel> {

	/**
	 * Loader obtained once in the constructor from getInstance with the image cache path and
	 * reused for every row.
	 */
	private HHImageUtils imageUtils;
	
	public PrivateMessageAdapter(Context context,List<UserMessageModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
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
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		UserMessageModel userMessageModel = list.get(position);
		// Set visible on every bind, so the image view does not depend on what a recycled row last
		// had.
		viewHolder.imageView.setVisibility(View.VISIBLE);
		// default_head is passed as the placeholder image for the avatar loaded from head_img.
		imageUtils.loadImage(R.drawable.default_head, userMessageModel.getHead_img(), viewHolder.imageView);
		viewHolder.nameTextView.setText(userMessageModel.getNick_name());
		if (!TextUtils.isEmpty(userMessageModel.getAdd_time())) {
			// Shows only the part of add_time before the first space; a value with no space shows whole.
			String time = userMessageModel.getAdd_time().split(" ")[0];
			viewHolder.timeTextView.setText(time);
		}else {
			// An empty or null time clears the view rather than leaving a recycled row's old date.
			viewHolder.timeTextView.setText("");
		}
		// content is used as a read flag: "1" shows the not-read label and any other value the
		// read label; it must be non-null because equals is called on it.
		if (userMessageModel.getContent().equals("1")) {
			viewHolder.contentTextView.setText(context.getString(R.string.not_read));
		}else {
			viewHolder.contentTextView.setText(context.getString(R.string.read));
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView nameTextView,timeTextView,contentTextView;
		CircleImageView imageView;
	}

}
