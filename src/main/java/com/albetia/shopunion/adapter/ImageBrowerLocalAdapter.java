/*
 * Shows a list of image addresses as full-size pages in a pager for ImageBrowerActivity, where a
 * tap on any page closes that activity. Each page is a new zoomable view that starts with a
 * placeholder and then gets the address at its position loaded into it through the image cache
 * helper. Whether a second list was passed only changes which loading call is used, not which
 * address is loaded.
 */
package com.albetia.shopunion.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.shopunion.ImageBrowerActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.util.List;

public class ImageBrowerLocalAdapter extends SimplePagerAdapter<String>
{
	private HHImageUtils imageUtils;
	private ImageBrowerActivity activity;
	private List<String> bigList;

	public ImageBrowerLocalAdapter(ImageBrowerActivity context,
			List<String> list, List<String> bigList)
	{
		super(context, list);
		this.bigList = bigList;
		this.activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// A fresh zoomable view is built for every page rather than reused, so each call adds
		// exactly one child to the container.
		final ScaleImageView imageView = new ScaleImageView(
				container.getContext());
		imageView.setImageResource(R.drawable.default_image);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
		{
			@Override
			public void onViewTap(View view, float x, float y)
			{
				// A single tap anywhere on the image closes the browser instead of acting on the
				// page.
				activity.finish();
			}
		});
		// Both branches load list.get(position); bigList only picks the path. With no bigList the
		// loader is given true, and otherwise the loader hands back a bitmap through the listener,
		// which puts it on the view itself.
		if (bigList == null)
		{
			imageUtils.loadImage(R.drawable.default_image_big,
					list.get(position), imageView, true);
		} 
		else
		{
			imageUtils.loadImage(R.drawable.default_image_big,
					list.get(position), imageView, new LoadImageListener()
					{
						@Override
						public void onSizeChangedListener(int w, int h)
						{

						}

						@Override
						public void onGetBitmap(Bitmap bitmap)
						{
							imageView.setImageBitmap(bitmap);
						}
					});
		}
		// Each page fills the pager.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

}
