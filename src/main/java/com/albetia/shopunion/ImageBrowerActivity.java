/*
 * Full-screen image pager, opened with a start index, a list of image strings, an optional second
 * list named big and a flag for local files. The pager, a row of position dots and the title
 * showing position and count are kept in step on every page change. The top-right button saves the
 * picture the visible page is showing as a JPEG in a cache folder and asks the media scanner to
 * index it.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.albetia.shopunion.adapter.ImageBrowerAdapter;
import com.albetia.shopunion.adapter.ImageBrowerLocalAdapter;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageBrowerActivity extends BaseActivity {
	private ViewPager viewPager;
	private SelectCircleView circleView;
	/**
	 * Holds -1 until initValues reads the posi extra, which defaults to 0.
	 */
	private int position = -1;
	private List<String> smallList;
	private List<String> bigList;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_image_brower, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		circleView = (SelectCircleView) view.findViewById(R.id.scv_view_posi);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		circleView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initValues() {
		position = getIntent().getIntExtra("posi", 0);
		smallList = getIntent().getStringArrayListExtra("list");
		bigList = getIntent().getStringArrayListExtra("big");
		if (smallList != null && smallList.size() != 0) {
			// The big list is used only when it pairs one to one with the small list; otherwise
			// the adapter gets null for it.
			if (bigList == null || bigList.size() != smallList.size()) {
				bigList = null;
			}
			// An index past the end falls back to the first image: for example, posi 5 with 3
			// images shows image 1.
			if (position > smallList.size() - 1) {
				position = 0;
			}
			boolean isLocal = getIntent().getBooleanExtra("islocal", false);
			if (isLocal) {
				viewPager.setAdapter(new ImageBrowerLocalAdapter(this,
						smallList, bigList));
			} else {
				viewPager.setAdapter(new ImageBrowerAdapter(this, smallList,
						bigList));
			}
			if (smallList.size() != 0) {
				circleView.setVisibility(View.VISIBLE);
				circleView.addRadioButtons(smallList.size());
			}
			// Places the dots centred along the bottom, 10 dp above the edge, with each circle 10
			// dp wide.
			FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			parms.bottomMargin = DensityUtils.dip2px(context, 10);
			parms.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			circleView.setLayoutParams(parms);
			circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
			circleView.setSelected(position);
			viewPager.setCurrentItem(position);
			Log.i("anan", "position===" + position);
			// The title shows a one-based position: index 0 of 4 images gives 1 and 4.
			String title = String.format(getString(R.string.image_brower),
					position + 1, smallList.size());
			titleBaseTextView.setText(title);
		} else {
			// With no list, the title shows 0 of 0, the pager gets no adapter and the dots stay
			// invisible.
			String title = String.format(getString(R.string.image_brower), 0,
					0);
			titleBaseTextView.setText(title);
		}
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				circleView.setSelected(page);
				String title = String.format(
						getString(R.string.image_brower), page + 1,
						smallList.size());
				titleBaseTextView.setText(title);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The pager keeps only the pages near the current one, in the order it made
					// them: the current page is the one laid out at its place, also while the
					// pager still scrolls there after a swipe.
					ScaleImageView imageView = null;
					for (int i = 0; i < viewPager.getChildCount(); i++) {
						// A child counts as current when its left edge equals the current index
						// times the pager width. For example, index 2 on a 1080-pixel pager
						// matches the child whose left edge is at 2160. If several children match,
						// the last one wins.
						if (viewPager.getChildAt(i).getLeft() == viewPager.getCurrentItem() * viewPager.getWidth()) {
							imageView = (ScaleImageView) viewPager.getChildAt(i);
						}
					}
					// 如果图片没有加载成功则不执行下面的代码
					BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
					if (bd != null) {
						// The cache folder is created on demand. The file name below is appended
						// to IMAGE_SAVE_CACHE as a plain string, so the constant must end with a
						// path separator.
						File dir = new File(ConstantParam.IMAGE_SAVE_CACHE);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// 保存到本地
						File file = new File(ConstantParam.IMAGE_SAVE_CACHE
								+ System.currentTimeMillis() + ".jpg");
						FileOutputStream fos = new FileOutputStream(file);
						Bitmap bitmap = bd.getBitmap();
						// Quality 100 is the highest JPEG setting.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						// The broadcast asks the media scanner to add the new file, so gallery
						// apps can list it.
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(file);
						intent.setData(uri);
						context.sendBroadcast(intent);
						String showText = String.format(
								getString(R.string.save_tip),
								file.getAbsoluteFile());
						TipUtils.showToast(context, showText);
					} else {
						TipUtils.showToast(context, R.string.image_not_load);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					TipUtils.showToast(context, R.string.oper_failed);
				} catch (IOException e) {
					e.printStackTrace();
					TipUtils.showToast(context, R.string.oper_failed);
				}

			}
		});
	}
}
