/*
 * Pages through images full screen inside ImageBrowerActivity, building a new ScaleImageView for
 * each page. Each page shows default_image until loading starts, loads from the large-image list
 * when one was given and from the base list otherwise, and closes the activity on a single tap.
 */
package com.albetia.shopunion.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.ImageBrowerActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.util.List;

public class ImageBrowerAdapter extends SimplePagerAdapter<String> {

	private HHImageUtils imageUtils;

	private ImageBrowerActivity activity;

    /**
     * Optional; when non-null it is read at the same positions as the base list, so it needs at
     * least as many entries.
     */
    private List<String> bigList;

	public ImageBrowerAdapter(ImageBrowerActivity context, List<String> list, List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		this.activity = context;
		imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ScaleImageView imageView = new ScaleImageView(container.getContext());
		imageView.setImageResource(R.drawable.default_image);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				activity.finish();
			}
		});
		if (null == bigList){
            imageUtils.loadImage(R.drawable.default_image_big, list.get(position),
                    imageView, true);
        }else {
            imageUtils.loadImage(R.drawable.default_image_big, bigList.get(position),
                    imageView, true);
        }
		// The page fills the container; the returned view is the page's key object for the pager.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
