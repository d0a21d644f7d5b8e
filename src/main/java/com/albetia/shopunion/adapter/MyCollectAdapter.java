/*
 * Binds each collected item to a row showing an image, name, completion percentage, address, price
 * and quantity. The image is loaded through HHImageUtils with a default drawable as placeholder.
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
import com.albetia.shopunion.model.MyCollectListModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class MyCollectAdapter extends SimpleBaseAdapter<MyCollectListModel>{

	public MyCollectAdapter(Context context, List<MyCollectListModel> list) {
		super(context, list);
	}

	/**
	 * Reuses convertView and its tagged ViewHolder when given, and inflates a new row only when it
	 * is null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_collect_list, null);
			holder = new ViewHolder();
			holder.collectImageView = getViewByID(convertView, R.id.img_mc_collect_img);
			holder.nameTextView = getViewByID(convertView, R.id.tv_mc_name);
			holder.completenessTextView = getViewByID(convertView, R.id.tv_mc_completeness);
			holder.addressTextView = getViewByID(convertView, R.id.tv_mc_address);
			holder.priceTextView = getViewByID(convertView, R.id.tv_mc_price);
			holder.numTextView = getViewByID(convertView, R.id.tv_mc_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyCollectListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getCollect_img(), holder.collectImageView);
		holder.nameTextView.setText(model.getKey_name());
		int per = 0;
		try {
			// Integer math on finished over total: 3 of 8 gives 300 / 8 = 37, so it shows 37
			// followed by the percent string. A total that converts to 0 makes the division throw;
			// the exception is caught and per stays 0.
			per = TurnsUtils.getInt(model.getFinish_num()) * 100 / TurnsUtils.getInt(model.getNum());
		} catch (Exception e) {
		}
		holder.completenessTextView.setText(context.getString(R.string.finish) + per + context.getString(R.string.baifenhao));
		holder.addressTextView.setText(model.getAddress());
		holder.priceTextView.setText(context.getString(R.string.qian) + model.getPrice());
		// The quantity comes first and the jian_qi string follows it, unlike the price, whose
		// prefix comes first.
		holder.numTextView.setText(model.getNum() + context.getString(R.string.jian_qi));
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; it keeps the six views found once at
	 * inflate time.
	 */
	private static class ViewHolder {
		ImageView collectImageView;
		TextView nameTextView;
		TextView completenessTextView;
		TextView addressTextView;
		TextView priceTextView;
		TextView numTextView;
	}

}
