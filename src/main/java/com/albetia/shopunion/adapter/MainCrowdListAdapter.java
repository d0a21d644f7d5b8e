/*
 * Binds crowdfunding models to the home crowd list row: image, NEW badge, name, completion
 * percent, nickname and address, price and minimum purchase. getView reuses rows through a
 * tag-held ViewHolder and sets every field on every call, so recycled rows never keep old values.
 * getFinishRate turns the finished and total counts from text into the whole percent that is
 * shown.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.model.MainCrowdListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 主页面众筹的适配器
 * 
 */
public class MainCrowdListAdapter extends SimpleBaseAdapter<MainCrowdListModel> {

	private HHImageUtils imageUtils;

	public MainCrowdListAdapter(Context context, List<MainCrowdListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_main_crowd_list, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_main_crowd);
			holder.newImageView = getViewByID(convertView,
					R.id.iv_main_crowd_new);
			holder.nameTextView = getViewByID(convertView,
					R.id.tv_main_crowd_title);
			holder.finishTextView = getViewByID(convertView,
					R.id.tv_main_crowd_finish);
			holder.addressTextView = getViewByID(convertView,
					R.id.tv_main_crowd_address);
			holder.priceTextView = getViewByID(convertView,
					R.id.tv_main_crowd_price);
			holder.limitTextView = getViewByID(convertView,
					R.id.tv_main_crowd_limit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainCrowdListModel model = list.get(position);
		// 图片加载
		imageUtils.loadImage(R.drawable.default_image,
				model.getCrowd_item_img(), holder.imageView, true);
		// 是否显示NEW标识
		if (model.getIs_new().equals("1")) {
			// Only the exact string "1" shows the badge. INVISIBLE keeps the space the badge
			// takes.
			holder.newImageView.setVisibility(View.VISIBLE);
		} else {
			holder.newImageView.setVisibility(View.INVISIBLE);
		}
		// 设置众筹名称
		holder.nameTextView.setText(model.getCrowd_item_name());

		// Logs the counts and the name at info level each time a row is bound.
		Log.i("cyb", "完成数量==" + model.getFinish_num() + "总数量=="
				+ model.getTotal_num() + "名字==" + model.getCrowd_item_name());
		// 设置完成Finish（保留整数）
		holder.finishTextView.setText(String.format(context
				.getString(R.string.format_crowd_finish),getFinishRate(model.getFinish_num(), model.getTotal_num())));
		// 设置昵称和地址
		holder.addressTextView.setText(String.format(context
				.getString(R.string.format_crowd_address),
				model.getNick_name(), model.getSend_address()));
		// 设置价格
		holder.priceTextView.setText(String.format(
				context.getString(R.string.format_crowd_price),
				model.getGoods_price()));
		// 最低限额
		holder.limitTextView.setText(String.format(
				context.getString(R.string.format_crowd_limit),
				model.getMin_buy_num()));
		return convertView;
	}

	/**
	 * One holder is made per inflated row and kept in that view's tag.
	 */
	private class ViewHolder {
		ImageView imageView;
		ImageView newImageView;
		TextView nameTextView, finishTextView, priceTextView, limitTextView,
				addressTextView;
	}

	/**
	 * Empty strings count as 0, and non-numeric text throws NumberFormatException. For example,
	 * finish "1" of total "4" gives 0.25 × 100 = 25.0, which is cast to 25 and shown as "25%".
	 */
	private String getFinishRate(String finishNum, String totalNum) {
		float finish = 0f;
		float total = 0f;
		if (!TextUtils.isEmpty(finishNum)) {
			finish = Float.valueOf(finishNum);
		}
		if (!TextUtils.isEmpty(totalNum)) {
			total = Float.valueOf(totalNum);
		}
		// Multiplying after the division keeps the fraction in float. The int cast then drops the
		// decimals rather than rounding, so 2 of 3 gives 66, not 67.
		int rate = (int) ((finish / total) * 100);
		return rate + "%";
	}

}
