/*
 * Binds goods models to the category goods item: a square image, a NEW badge and the name. The
 * image size is set once when a row is inflated, and reused views take their holder from the tag,
 * so each call only reloads the image, the badge and the name.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.model.MainGoodsListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;

import java.util.List;

/**
 * 主页面分类的商品列表
 * 
 */
public class MainGoodsListAdapter extends SimpleBaseAdapter<MainGoodsListModel> {

	private HHImageUtils imageUtils;

	public MainGoodsListAdapter(Context context, List<MainGoodsListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_main_goods_list, null);
			holder = new ViewHolder();
			holder.newImageView = getViewByID(convertView, R.id.iv_main_new);
			holder.imageView = getViewByID(convertView, R.id.iv_main_goods);

			// 设置imageView的高和宽的比例1:1
			// 获取设置的宽度
			int width = ScreenUtils.getScreenWidth(context)
					- DensityUtils.dip2px(context, 50);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					width / 4, width / 4);
			holder.imageView.setLayoutParams(lp);

			holder.nameTextView = getViewByID(convertView, R.id.tv_main_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainGoodsListModel model = list.get(position);
		// 图片加载
		imageUtils.loadImage(R.drawable.default_image, model.getGoods_img(),
				holder.imageView, true);
		// 是否显示NEW标识
		if (model.getIs_new().equals("1")) {
			// Only "1" shows the badge. INVISIBLE leaves its space in place so the image and name
			// do not shift.
			holder.newImageView.setVisibility(View.VISIBLE);
		} else {
			holder.newImageView.setVisibility(View.INVISIBLE);
		}
		holder.nameTextView.setText(model.getGoods_name());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView newImageView;
		TextView nameTextView;
	}
}
