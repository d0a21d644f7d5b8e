/*
 * Backs the photo grid of a publish or edit page. A row whose thumb_img is "add" shows the add
 * button; any other row loads its picture and shows a delete button. While editing, deleting a
 * photo that has a photo_id first calls the server on a worker thread, and the handler removes the
 * photo from the list only on reply code 100. In every other case the photo is removed at once.
 * remove puts an "add" cell back at the end whenever the last item is not one.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.model.PhotoModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 发布页的图片列表。thumb_img 为 "add" 的一项是添加图片的格子；
 * 其他项可以删除，编辑时已上传的图片先在服务器删除（clazz_type：0 商品，1 众筹，2 同城）。
 */
public class UserImgAdapter extends SimpleBaseAdapter<PhotoModel> {

	/**
	 * Decides whether a photo with a photo_id must be deleted on the server before it leaves the
	 * list.
	 */
	private boolean is_edit;
	/**
	 * Picks the server call in delete: 0 and 1 have their own calls, and any other value goes to
	 * delSameCityImg.
	 */
	private int clazz_type;
	private HHImageUtils imageUtils;
	/**
	 * The what code that marks a delete reply for the handler.
	 */
	private final int DELETE = 0;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter. The progress dialog is closed before any case is checked, so it also closes on
	 * failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				// On 100 the photo carried in obj is removed. On -1 or any other code only a toast
				// is shown, and the photo stays in the list.
				case 100:
					TipUtils.showToast(context, R.string.del_su);
					remove((PhotoModel) msg.obj);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.del_fa);
					break;
				}
				break;
			}
		}
	};

	public UserImgAdapter(Context context, List<PhotoModel> imgList, boolean is_edit, int clazz_type) {
		super(context, imgList);
		this.is_edit = is_edit;
		this.clazz_type = clazz_type;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_img, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_friend);
			holder.delTextView = getViewByID(convertView, R.id.tv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoModel model = list.get(position);
		if ("add".equals(model.getThumb_img())) {
			holder.imageView.setImageResource(R.drawable.add);
			holder.delTextView.setVisibility(View.GONE);
			// The listener is cleared because a recycled row may still hold the delete listener of
			// the photo it showed before.
			holder.delTextView.setOnClickListener(null);
		} else {
			// 新选的图片是本地路径，编辑时已有的图片是网址
			imageUtils.loadImage(R.drawable.default_image, model.getThumb_img(), holder.imageView);
			holder.delTextView.setVisibility(View.VISIBLE);
			holder.delTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// model is the final local captured at bind time, so the click acts on the
					// photo this row showed when it was last bound.
					if (is_edit && !TextUtils.isEmpty(model.getPhoto_id())) {
						delete(model);
					} else {
						remove(model);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 从列表中去掉图片，末尾没有添加格子时补上
	 */
	private void remove(PhotoModel model) {
		// Removes the first element equal to model.
		list.remove(model);
		// Example: [A, B, add] minus A gives [B, add], which already ends with add and is left as
		// is. [A, B] minus A gives [B], and an add cell is appended to make [B, add]. An emptied
		// list becomes [add].
		if (list.isEmpty() || !list.get(list.size() - 1).getThumb_img().equals("add")) {
			list.add(list.size(), new PhotoModel("", "", "add", ""));
		}
		notifyDataSetChanged();
	}

	private void delete(final PhotoModel model) {
		// The dialog opens on the caller's thread before the worker starts, and the handler closes
		// it.
		TipUtils.showProgressDialog(context, R.string.deling);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				// The request runs off the calling thread. Only its result code and the photo go
				// back through the handler.
				if (clazz_type == 0) {
					result = DataManager.delGoodsImg(model.getPhoto_id());
				} else if (clazz_type == 1) {
					result = DataManager.delZhogngChouImg(model.getPhoto_id());
				} else {
					result = DataManager.delSameCityImg(model.getPhoto_id());
				}
				Message msg = handler.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = JsonParse.getResponceCode(result);
				// The photo travels in obj, so the handler removes exactly the photo that was
				// asked for.
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private class ViewHolder {
		ImageView imageView;
		TextView delTextView;
	}

}
