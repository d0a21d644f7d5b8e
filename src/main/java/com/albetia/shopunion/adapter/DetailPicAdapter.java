/*
 * Pages through the pictures of a detail, one cropped ImageView per page. Tapping any page opens
 * ImageBrowerActivity with the show and big URLs of every picture and the tapped index.
 * instantiateItem adds each new view to the pager's container and returns that same view, and
 * destroyItem removes it again. That is why isViewFromObject can compare the view with the object
 * directly.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.ImageBrowerActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.imp.PictureInfoImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页顶部的图片，点击后打开大图浏览
 */
public class DetailPicAdapter extends PagerAdapter {
	private Context context;
	private List<PictureInfoImp> list;
	private HHImageUtils imageUtils;

	public DetailPicAdapter(Context context, List<PictureInfoImp> list) {
		this.context = context;
		// A copy: the models hand out one picture list shared by every detail (DetailInfoImp), which
		// the next detail opened refills.
		this.list = new ArrayList<PictureInfoImp>(list);
		// One image loader, bound to the app's image cache directory, serves every page.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// default_image_big stays in place until the show-size picture has loaded.
		imageUtils.loadImage(R.drawable.default_image_big, list.get(position).getShowPic(), imageView, true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are built at tap time in the adapter's order, so index i of showList
				// and bigList is the same picture. For example, tapping page 2 of 4 sends four
				// entries in each list and posi 2.
				ArrayList<String> showList = new ArrayList<String>();
				ArrayList<String> bigList = new ArrayList<String>();
				for (PictureInfoImp picture : list) {
					showList.add(picture.getShowPic());
					bigList.add(picture.getBigPic());
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				intent.putStringArrayListExtra("list", showList);
				intent.putStringArrayListExtra("big", bigList);
				intent.putExtra("posi", position);
				intent.putExtra("islocal", false);
				context.startActivity(intent);
			}
		});
		// The view must be added to the container here, because the pager only asks for it and
		// never adds it itself.
		container.addView(imageView);
		return imageView;
	}
}
