/*
 * Backs the home-page advert carousel: each advert model becomes one centre-cropped ImageView
 * whose click opens a screen chosen by the model's type. Pages are created in instantiateItem and
 * removed in destroyItem, and because the page view itself is returned as the key,
 * isViewFromObject only needs an identity check. The list is held by reference, so getCount reads
 * its current size on each call.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.CrowdfuningActivity;
import com.albetia.shopunion.GoodsDetailActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SameCityDetailActivity;
import com.albetia.shopunion.UsingHelpActivity;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.model.MainAdListModel;

import java.util.List;

public class MainAdvertAdapter extends PagerAdapter{
	private Context context;
	private List<MainAdListModel> list;
	private HHImageUtils imageUtils;
	public MainAdvertAdapter(Context context,List<MainAdListModel> list) {
		this.context =context;
		this.list = list;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final MainAdListModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image_big, model.getSource_image(), imageView, true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type arrives as text. An empty one stays -1 and matches no case, so the
				// click does nothing, as does any number other than 0 to 4. A value such as "2"
				// parses to 2 and opens the goods detail. Text that is not a whole number makes
				// Integer.valueOf throw NumberFormatException inside the click.
				int type = -1;
				if (!TextUtils.isEmpty(model.getType()))
				{
					type = Integer.valueOf(model.getType());
				}
				Log.i("xiao", "type=="+type);
				switch (type) {
				// Types 0 and 4 both open the web help screen with the same title and mark 0. They
				// differ only in the URL: the advert content here, the link URL for type 4.
				case 0:
					//没有链接
					Intent intent = new Intent(context, UsingHelpActivity.class);
					intent.putExtra("title", context.getString(R.string.adver_details));
					intent.putExtra("url", list.get(position).getAdvert_content());
					intent.putExtra("mark", 0);
					context.startActivity(intent);
					break;
				case 1:
					//众筹
					Intent crowd = new Intent(context,CrowdfuningActivity.class);
					crowd.putExtra("id", list.get(position).getKey_id());
					crowd.putExtra("type", 0+"");
					crowd.putExtra("info_id", 0+"");
					context.startActivity(crowd);
					break;

				case 2:
					// 商品
					Intent goods = new Intent(context,GoodsDetailActivity.class);
					goods.putExtra("id", list.get(position).getKey_id());
					goods.putExtra("type", 1+"");
					goods.putExtra("info_id", 0+"");
					context.startActivity(goods);
					break;

				case 3:
					//同城
					Intent same = new Intent(context,SameCityDetailActivity.class);
					same.putExtra("id", list.get(position).getKey_id());
					same.putExtra("type", 2+"");
					same.putExtra("info_id", 0+"");
					context.startActivity(same);
					break;

				case 4:
					Intent advert = new Intent(context, UsingHelpActivity.class);
					advert.putExtra("title", context.getString(R.string.adver_details));
					advert.putExtra("url", list.get(position).getLink_url());
					advert.putExtra("mark", 0);
					context.startActivity(advert);
					break;
				}
			}
		});
		// Added with the container's default layout parameters, unlike the image browser pages,
		// which force full size.
		container.addView(imageView);
		return imageView;
	}
}
