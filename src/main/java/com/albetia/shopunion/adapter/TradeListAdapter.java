/*
 * Shows the trade records of a goods item, one row per TradeListModel, in the crowd dynamic row
 * layout. Each row shows the buyer's head image, nick name, time and bought quantity. The image
 * loader is fetched once in the constructor with the app's image cache directory and reused for
 * every row.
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
import com.albetia.shopunion.model.TradeListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 商品交易记录：头像、昵称、时间和购买数量
 */
public class TradeListAdapter extends SimpleBaseAdapter<TradeListModel> {

	private HHImageUtils imageUtils;

	public TradeListAdapter(Context context, List<TradeListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_crowd_dynamic_list, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_dynamic_image);
			holder.nameTextView = getViewByID(convertView, R.id.tv_dynamic_name);
			holder.timeTextView = getViewByID(convertView, R.id.tv_dynamic_time);
			holder.numTextView = getViewByID(convertView, R.id.tv_dynamic_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradeListModel model = list.get(position);
		// default_head shows until the head image loads. The load starts on every bind, because a
		// recycled row's ImageView still holds the previous buyer's picture.
		imageUtils.loadImage(R.drawable.default_head, model.getHead_img(), holder.imageView, true);
		holder.nameTextView.setText(model.getNick_name());
		holder.timeTextView.setText(model.getAdd_time());
		// The count gets a leading plus, so a buy_num of 3 appears as "+3". No number check is
		// made on the value.
		holder.numTextView.setText("+" + model.getBuy_num());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView, timeTextView, numTextView;
	}

}
