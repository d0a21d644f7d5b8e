/*
 * Binds one shared list-item layout to MainDataList rows in three styles chosen by mark at
 * construction: 1 for the crowdfunding home style, 2 for goods, 3 for same city. getView reuses
 * rows through a tag-held ViewHolder and first fills the common image, NEW badge, title, nickname
 * and address line, and price. The mark then decides what the top-right, bottom-centre and
 * bottom-right texts show. getFinishRate turns the finished and total counts into the percent used
 * by styles 1 and 3.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.imp.MainDataList;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 公共列表adapter
 * 
 */
public class MainBaseListAdapter extends SimpleBaseAdapter<MainDataList> {

	/*
	 * 支持多种样式，默认为首页样式（众筹）
	 * 1：首页样式，2：商品样式，3：同城样式；
	 */
	private int mark = 1;
	private HHImageUtils imageUtils;

	public MainBaseListAdapter(Context context, List<MainDataList> list,
			int mark) {
		super(context, list);
		// Replaces the default of 1. A value outside 1 to 3 matches no case, so the style-specific
		// texts keep whatever the layout or a recycled row left there.
		this.mark = mark;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a row is inflated. Recycled rows get their holder back
		// from the tag, so any field not set below on a call keeps the old row's value.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_base_main_list,
					null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_base_image);
			holder.newImageView = getViewByID(convertView, R.id.iv_base_new);
			holder.nameTextView = getViewByID(convertView, R.id.tv_base_title);
			// 右上角
			holder.top_rightTextView = getViewByID(convertView,
					R.id.tv_base_top_right);
			holder.addressTextView = getViewByID(convertView,
					R.id.tv_base_name_address);
			holder.b_leftTextView = getViewByID(convertView,
					R.id.tv_base_bottom_left);
			holder.b_centerTextView = getViewByID(convertView,
					R.id.tv_base_bottom_center);
			holder.b_rightTextView = getViewByID(convertView,
					R.id.tv_base_bottom_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainDataList model = list.get(position);
		// 图片加载
		imageUtils.loadImage(R.drawable.default_image, model.getThumbImage(),
				holder.imageView, true);
		// 是否显示NEW标识
		if (model.getIsNew().equals("1")) {
			// Only the exact string "1" shows the badge. INVISIBLE rather than GONE keeps the
			// row's layout the same either way.
			holder.newImageView.setVisibility(View.VISIBLE);
		} else {
			holder.newImageView.setVisibility(View.INVISIBLE);
		}
		// 设置名称
		holder.nameTextView.setText(model.getTitle());

		// 设置昵称和地址行
		holder.addressTextView.setText(String.format(context
				.getString(R.string.format_crowd_address),
				model.getNickName(), model.getAddressInfo()));
		// 设置底部左侧TextView
		String price = String.format(
				context.getString(R.string.format_crowd_price_green),
				model.getPriceItem());
		// The price format goes through Html.fromHtml, so markup in the format resource is
		// rendered rather than shown as text.
		holder.b_leftTextView.setText(Html.fromHtml(price));
		switch (mark) {
		case 1:
			// Crowd states 1 to 7 each pick a label, and only state 3 shows a completion percent.
			// For example, finish "2" of total "3" fills the finish format with "66%". Any other
			// state sets nothing here.
			switch (model.getState()) {
			case 1:
				holder.top_rightTextView.setText(context
						.getString(R.string.format_crowd_state_first));
				break;
			case 2:
				holder.top_rightTextView.setText(context
						.getString(R.string.format_crowd_state_second));
				break;
			case 3:
				holder.top_rightTextView.setText(String.format(context
						.getString(R.string.format_crowd_finish),
						getFinishRate(model.getFinishNum(),
								model.getTotalNum())));
				break;
			case 4:
				holder.top_rightTextView.setText(context
						.getString(R.string.format_crowd_state_fourth));
				break;
			case 5:
				holder.top_rightTextView.setText(context
						.getString(R.string.format_crowd_state_fifth));
				break;
			case 6:
				holder.top_rightTextView.setText(context
						.getString(R.string.format_crowd_state_sixth));
				break;
			case 7:
				holder.top_rightTextView.setText(context
						.getString(R.string.format_crowd_state_seventh));
				break;
			}

			holder.b_centerTextView.setText(String.format(context
					.getString(R.string.format_crowd_limit),
					model.getMinNum()));
			// Style 1 has no bottom-right value, so that view is taken out of layout with GONE.
			holder.b_rightTextView.setVisibility(View.GONE);
			break;
		case 2:
			holder.top_rightTextView.setText(String.format(context
					.getString(R.string.format_crowd_limit),
					model.getMinNum()));
			holder.b_centerTextView.setText(String.format(context
					.getString(R.string.format_crowd_price),
					model.getPriceOriginal()));
			// The strike-through marks the original price as crossed out next to the current price
			// on the left.
			holder.b_centerTextView.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			String num = String.format(context
					.getString(R.string.format_crowd_sale),
					model.getFinishNum());
			// The sales count format is also passed through Html.fromHtml so that its markup is
			// rendered.
			holder.b_rightTextView.setText(Html.fromHtml(num));
			break;
		case 3:
			// States 1 (in stock) and 2 (restocking) differ only in label; both show the price and
			// total. Any other state hides price and total with INVISIBLE, so the bottom row keeps
			// its spacing. Because a recycled row may come from a hidden case, the visible
			// branches set VISIBLE again.
			if (model.getState() == 1) {// 有货
				holder.b_leftTextView.setVisibility(View.VISIBLE);
				holder.b_centerTextView.setVisibility(View.VISIBLE);
				holder.top_rightTextView.setText(context
						.getString(R.string.same_city_state_stock));
				holder.b_centerTextView.setText(String.format(context
						.getString(R.string.format_crowd_total),
						model.getTotalNum()));
			} else if (model.getState() == 2) {// 补货中
				holder.b_leftTextView.setVisibility(View.VISIBLE);
				holder.b_centerTextView.setVisibility(View.VISIBLE);
				holder.top_rightTextView.setText(context
						.getString(R.string.same_city_state_shipment));
				holder.b_centerTextView.setText(String.format(context
						.getString(R.string.format_crowd_total),
						model.getTotalNum()));
			} else {// 无货
				holder.b_leftTextView.setVisibility(View.INVISIBLE);
				holder.b_centerTextView.setVisibility(View.INVISIBLE);
				holder.top_rightTextView.setText(context
						.getString(R.string.same_city_state_other));
			}
			// Shown in every same-city state, including out of stock, where the centre total is
			// hidden.
			holder.b_rightTextView.setText(String.format(context
					.getString(R.string.format_crowd_finish),
					getFinishRate(model.getFinishNum(), model.getTotalNum())));
			break;

		}
		return convertView;
	}

	/**
	 * Holds the eight views looked up once per inflated row, so rebinding a recycled row needs no
	 * further lookups.
	 */
	private class ViewHolder {
		ImageView imageView;
		ImageView newImageView;
		TextView nameTextView;
		TextView addressTextView;
		// 右上角
		TextView top_rightTextView;
		// 底部左中右,根据mark样式隐藏显示
		TextView b_leftTextView, b_centerTextView, b_rightTextView;
	}

	/**
	 * Returns completion as a truncated whole percent: "2" of "3" gives 66.66… and then "66%".
	 * Empty strings count as 0. A zero total (a same-city item of type other has none) gives
	 * "0%". Non-numeric text throws NumberFormatException.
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
		// The zero check comes first because float division by zero would otherwise give NaN or
		// infinity before the int cast.
		int rate = total == 0 ? 0 : (int) ((finish / total) * 100);
		return rate + "%";
	}

}
