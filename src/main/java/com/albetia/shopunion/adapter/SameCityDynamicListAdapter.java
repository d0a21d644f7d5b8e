/*
 * Shows the dynamics of a same-city item, one row per entry with the user's avatar, nickname,
 * time, a "+" prefixed support number and a message. Avatars load through one image loader per
 * adapter, and rows are recycled through a ViewHolder stored as the view tag.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.model.SameCityDynamicListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ViewHelper;

import java.util.List;

/**
 * 同城动态
 *
 */
public class SameCityDynamicListAdapter extends SimpleBaseAdapter<SameCityDynamicListModel> {

	/**
	 * Loader fetched once in the constructor with the image cache path and shared by all rows.
	 */
	private HHImageUtils imageUtils;
	
	public SameCityDynamicListAdapter(Context context,List<SameCityDynamicListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are looked up with ViewHelper.getView here rather than the base class helper
			// used by the other adapters.
			convertView = View.inflate(context, R.layout.item_dynamic_list, null);
			holder.imageView = ViewHelper.getView(convertView, R.id.iv_dynamic_image);//用户头像
			holder.nameTextView = ViewHelper.getView(convertView, R.id.tv_dynamic_name);//车主姓名
			holder.timeTextView = ViewHelper.getView(convertView, R.id.tv_dynamic_time);//时间
			holder.numTextView = ViewHelper.getView(convertView, R.id.tv_dynamic_num);//数量
			holder.memoTextView = ViewHelper.getView(convertView, R.id.tv_dynamic_memo);//备注
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SameCityDynamicListModel model = list.get(position);
		// default_image is the placeholder while head_img loads.
		imageUtils.loadImage(R.drawable.default_image, model.getHead_img(), holder.imageView, true);
		holder.nameTextView.setText(model.getNick_name());
		holder.timeTextView.setText(model.getAdd_time());
		// The support number is shown with a leading plus, e.g. 3 becomes "+3".
		holder.numTextView.setText("+"+model.getSupport_num());
		holder.memoTextView.setText(model.getMessage());
		
		return convertView;
	}
	
	
	/**
	 * Static holder stored as the row tag to skip view lookups on recycled rows.
	 */
	private static class ViewHolder{
		//车主姓名,时间,数量,备注
		TextView nameTextView,timeTextView,numTextView,memoTextView;
		//用户头像
		ImageView imageView;
	}

}
