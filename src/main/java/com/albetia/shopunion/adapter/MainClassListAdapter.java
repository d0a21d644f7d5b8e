/*
 * Binds category models to a list row made of a round image and a name, with the image sized from
 * the screen width. Rows are reused through a tag-held ViewHolder, so the size is computed once
 * per inflated row, and each call only reloads the image and the name.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.model.MainClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**
 * 主页面的分类ListView适配器
 * 
 */
public class MainClassListAdapter extends SimpleBaseAdapter<MainClassListModel> {

	private HHImageUtils imageUtils;

	public MainClassListAdapter(Context context, List<MainClassListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.item_main_class_list, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_main_class);

			// 设置imageView的高和宽，因为数据没有固定默认
			// 获取设置的宽度
			int width = ScreenUtils.getScreenWidth(context)
					- DensityUtils.dip2px(context, 110);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, width / 4);
			holder.imageView.setLayoutParams(lp);

			holder.nameTextView = getViewByID(convertView, R.id.tv_main_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainClassListModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image, model.getClass_img(),
				holder.imageView, true);

		holder.nameTextView.setText(model.getClass_name());
		return convertView;
	}

	private class ViewHolder {
		CircleImageView imageView;
		TextView nameTextView;
	}

}
