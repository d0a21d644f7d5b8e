/*
 * Lets the user change their password: three fields are checked locally, then the old and new
 * passwords are sent on a worker thread and the response code is handled on the main thread. The
 * checks stop at the first failure, so only one tip shows per tap. On code 100 the screen just
 * closes and hands no result back to its caller.
 */
package com.albetia.shopunion;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 修改密码
 */
public class EditPswActivity extends BaseActivity implements OnClickListener {
	private EditText oldPswEditText;
	private EditText newPswEditText;
	private EditText surePswEditText;

	private TextView sureTextView;

	private final int EDIT_PSW = 0;

	@Override
	protected void initView() {
		View containerView = View.inflate(context, R.layout.activity_edit_psw, null);
		oldPswEditText = getView(containerView, R.id.et_ep_old_psw);
		newPswEditText = getView(containerView, R.id.et_ep_new_psw);
		surePswEditText = getView(containerView, R.id.et_ep_sure_psw);
		sureTextView = getView(containerView, R.id.tv_ep_sure);
		containerBaseLayout.addView(containerView);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.edit_pwd);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	/**
	 * Checks run in this order: old password, new password, confirmation, then whether new and
	 * confirmation match. For example, new "abc1" with confirmation "abc2" fails only the last
	 * check, and no request is made.
	 */
	private void checkInfo() {
		String oldPsw = oldPswEditText.getText().toString();
		String newPsw = newPswEditText.getText().toString();
		String surePsw = surePswEditText.getText().toString();
		if (TextUtils.isEmpty(oldPsw)) {
			TipUtils.showToast(context, R.string.hint_old_psw);
			return;
		}
		if (TextUtils.isEmpty(newPsw)) {
			TipUtils.showToast(context, R.string.hint_new_psw);
			return;
		}
		if (TextUtils.isEmpty(surePsw)) {
			TipUtils.showToast(context, R.string.hint_sure_psw);
			return;
		}
		if (!newPsw.equals(surePsw)) {
			TipUtils.showToast(context, R.string.hint_psw_not_seem);
			return;
		}
		editPsw(oldPsw, newPsw);
	}

	private void editPsw(final String oldPsw, final String newPsw) {
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// The arguments go as user id, new password, old password, which is not the order
				// of this method's own parameters.
				String result = UserDataManger.editPsw(user_id, newPsw, oldPsw);
				Log.i("wen", "修改密码==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_PSW;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Created on the main thread, so its handling runs there. Code 104 is shown as a wrong old
	 * password. Every code other than -1, 100 and 104 falls through to the generic failure tip.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case EDIT_PSW:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.edit_su);
					finish();
					break;
				case 104:
					showToast(R.string.old_psw_error);
					break;
				default:
					showToast(R.string.edit_fa);
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Only sureTextView is registered with this listener, so every click here is a submit.
		checkInfo();
	}

}
