/*
 * Shows the profile values stored by UserInfoUtils and lets the user change the head image, open
 * editors for nickname, phone and password, or log out. The head image flow runs in steps: a click
 * picks two timestamped cache paths and opens the photo picker. The base class then calls
 * onImageSelectFinish, which compresses the image into smallPath and uploads it on a worker
 * thread. The handler reports the server code and loads the returned image. The nickname and phone
 * editors return their new values through onActivityResult under request codes 1 and 2.
 */
package com.albetia.shopunion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.utils.DialogUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.tencent.android.tpush.XGPushManager;

/**
 * 个人信息
 * 
 */
public class PersonalDetailsActivity extends BaseImageActivity implements
		View.OnClickListener {
	/*** 头像 **/
	private LinearLayout headImageLayout;
	/*** 昵称 **/
	private LinearLayout nickNameLayout;
	/*** 电话 **/
	private LinearLayout telLayout;
	/*** 修改密码 **/
	private LinearLayout editPswLayout;
	/*** 头像图片 **/
	private ImageView headImageView;
	/*** 昵称 **/
	private TextView nickNameTextView;
	/*** 电话 **/
	private TextView telTextView;
	/*** 退出当前账号 **/
	private TextView exitTextView;
	/*** 店铺名称 ***/
	private TextView shopNameTextView;
	/*** 压缩后图片路径 ***/
	private String smallPath = "";
	/*** 修改头像 ***/
	private final int EDIT_IMG = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_personal_details,
				null);
		headImageLayout = getView(view, R.id.ll_pd_head_image);
		nickNameLayout = getView(view, R.id.ll_pd_nick_name);
		telLayout = getView(view, R.id.ll_pd_tel);
		headImageView = getView(view, R.id.img_pd_head_image);
		nickNameTextView = getView(view, R.id.tv_pd_nick_name);
		telTextView = getView(view, R.id.tv_pd_tel);
		editPswLayout = getView(view, R.id.ll_pd_edit_pwd);
		exitTextView = getView(view, R.id.tv_pd_exit);
		shopNameTextView = getView(view, R.id.tv_pd_shop_name);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		// The page shows only locally stored values, so it is marked loaded without a network
		// request.
		onFirstLoadSuccess();
		backBaseTextView.setText(R.string.personal_details);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line,
				0, 0, 0);
		// 加载头像
		String path = UserInfoUtils.getUserInfo(context, "head_img");
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_head, path, headImageView, true);
		nickNameTextView.setText(UserInfoUtils.getUserInfo(context,
				"nick_name"));
		telTextView.setText(UserInfoUtils.getUserInfo(context,
				"login_name"));
		// 加载门店名称
		shopNameTextView.setText(UserInfoUtils.getUserInfo(context,
				"shop_name"));

	}

	@Override
	protected void initListeners() {
		headImageLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		editPswLayout.setOnClickListener(this);
		exitTextView.setOnClickListener(this);
	}

	/**
	 * Compresses to fit 300x300 at quality 70 into smallPath. This relies on the head image click
	 * having set smallPath before the picker opened.
	 */
	@Override
	protected void onImageSelectFinish(String image_path,Intent data) {
		Log.i("cyb", "照片選擇結束");
		final int size = 300;
		// 压缩图片
		Log.i("cyb", "修改头像路径===" + smallPath);
		boolean compressImageFile = HHImageUtils.getInstance(
				ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(image_path,
				size, size, smallPath, 70);
		if (compressImageFile) {
			editImage(smallPath);
		} else {
			TipUtils.showToast(context, R.string.commpress_img_error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied. Code 1 carries the nickname in "content" and code 2
		// the phone number in "tel".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String nick_name = data.getStringExtra("content");
				nickNameTextView.setText(nick_name);
				break;
			case 2:
				String tel = data.getStringExtra("tel");
				telTextView.setText(tel);
				break;
			}
		}
	}

	/**
	 * Messages come from editImage's worker thread. arg1 is the server code, and obj is the
	 * returned image path, which is used only on code 100.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case EDIT_IMG:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				// 修改成功
				case 100:
					TipUtils.showToast(context, R.string.edit_su);
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
							R.drawable.default_image, msg.obj + "", headImageView, true);
					break;
				case 104:
					TipUtils.showToast(context, R.string.put_image_fa);
					break;
				case 105:
					TipUtils.showToast(context, R.string.not_put_image);
					break;
				default:
					TipUtils.showToast(context, R.string.edit_fa);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs the upload off the main thread. user_image is parsed whatever the code, but only a code
	 * 100 result displays it.
	 */
	private void editImage(final String path) {
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManger.editUserImg(user_id, path);
				Log.i("wen", "修改头像==" + result);
				int code = JsonParse.getResponceCode(result);
				String img_path = JsonParse.getResult(result, "result",
						"user_image", 1);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_IMG;
				msg.arg1 = code;
				msg.obj = img_path;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pd_head_image://点击头像
			// Each path is built from its own System.currentTimeMillis() call under the image
			// cache directory. savePath is inherited from BaseImageActivity.
			smallPath = ConstantParam.IMAGE_SAVE_CACHE
					+ System.currentTimeMillis() + ".jpg";
			savePath  =	ConstantParam.IMAGE_SAVE_CACHE
					+ System.currentTimeMillis() + ".jpg";
			showSelectPhotoWindow(false);
			break;
		case R.id.ll_pd_nick_name://点击昵称
			Intent intent = new Intent();
			intent.setClass(context, EditPersonalDetail.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_pd_tel://点击电话
			Intent telIntent = new Intent();
			telIntent.setClass(context, EditTelActivity.class);
			telIntent.putExtra("tel", telTextView.getText().toString());
			startActivityForResult(telIntent, 2);
			break;
		case R.id.ll_pd_edit_pwd://点击修改密码
			Intent pswIntent = new Intent();
			pswIntent.setClass(context, EditPswActivity.class);
			startActivity(pswIntent);
			break;
		case R.id.tv_pd_exit://点击退出账号
			// Logging out happens only after confirmation. It then unregisters push, clears the
			// stored user info and opens LoginActivity with is_first. The "exit" broadcast is for
			// other screens listening for it, and this one finishes. Cancelling only dismisses the
			// dialog.
			DialogUtils.showOptionDialog(context,
					getString(R.string.is_exit),
					new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View view) {
							XGPushManager
									.unregisterPush(getApplicationContext());
							
							UserInfoUtils.resetUserInfo(context);
							Intent intent = new Intent(context, LoginActivity.class);
							intent.putExtra("is_first", true);
							startActivity(intent);
							sendBroadcast(new Intent("exit"));
							dialog.dismiss();
							finish();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}, true);

			break;
		}

	}
}
