/*
 * Login screen: the phone and password are checked for being non-empty, then sent with the stored
 * device token on a background thread. The response code comes back to the main-thread handler in
 * arg1. On success, the worker thread saves the user id, and the handler saves the login name and
 * password from the fields and closes the screen, first launching MainActivity when the is_first
 * extra was set.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEditText, pwdEditText;
	private TextView loginTextView, regisTextView, forgetTextView;
	/**
	 * The Message.what value for the login result, and the only kind of message the handler reacts
	 * to.
	 */
	private final int LOGIN = 0;
	/**
	 * Set from the is_first extra; it decides whether a successful login also launches
	 * MainActivity.
	 */
	private boolean isFirst = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_login, null);
		phoneEditText = getView(view, R.id.et_login_phone);
		pwdEditText = getView(view, R.id.et_login_pwd);
		loginTextView = getView(view, R.id.tv_login_login);
		regisTextView = getView(view, R.id.tv_login_regist);
		forgetTextView = getView(view, R.id.tv_login_forget);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.login);
		isFirst = getIntent().getBooleanExtra("is_first", false);
		// The login name saved after the last successful login prefills the phone field.
		String phone = UserInfoUtils.getUserInfo(context, "login_name");
		if (!TextUtils.isEmpty(phone)) {
			phoneEditText.setText(phone);
		}
	}

	@Override
	protected void initListeners() {
		loginTextView.setOnClickListener(this);
		regisTextView.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the two navigation cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_login_login:
			checkData();
			break;
		case R.id.tv_login_regist:
			intent.setClass(context, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login_forget:
			intent.setClass(context, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Only checks that each field is non-empty after trimming; the first empty field gets a toast
	 * and nothing is sent.
	 */
	private void checkData() {
		String phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.input_phone);
			return;
		}
		String pwd = pwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.input_pwd);
			return;
		}
		login(phone, pwd);
	}

	private void login(final String phone, final String pwd) {
		showProgressDialog(R.string.logining);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String device_token = UserInfoUtils.getUserInfo(context, "device_token");
				String json = UserDataManger.login(device_token, pwd, phone);
				Log.i("shop", "登录结果==" + json);
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				// For 100, the user id is stored here before the handler runs. no_pass_reason is
				// put in obj, but the handler does not read obj for 100.
				if (code == 100) {
					String user_id = JsonParse.getResult(json, "result",
							"user_id", 1);
					String no_pass_reason = JsonParse.getResult(json, "result",
							"no_pass_reason", 1);
					UserInfoUtils
							.saveUserInfo(context, "user_id", user_id);
					msg.obj = no_pass_reason;
				} else if (code == 108) { // the reason is shown for 108
					msg.obj = JsonParse.getResult(json, "result", "no_pass_reason", 1);
				}
				msg.what = LOGIN;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case LOGIN:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.login_su);
					// The login_name saved here is what initValues uses to prefill the phone field
					// next time.
					UserInfoUtils.saveUserInfo(context, "login_name",
							phoneEditText.getText().toString());
					UserInfoUtils.saveUserInfo(context, "psw", pwdEditText
							.getText().toString());
					if (isFirst) {
						Intent intent = new Intent(context,
								MainActivity.class);
						// CLEAR_TOP with NEW_TASK brings up MainActivity and removes the
						// activities above it in its task, and finish then closes this screen.
						intent.setFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					finish();
					break;
				case 104:
					TipUtils.showToast(context, R.string.tel_error);
					break;
				case 105:
					TipUtils.showToast(context, R.string.no_login_name);
					break;
				case 106:
					TipUtils.showToast(context, R.string.psw_error);
					break;
				case 107:
					TipUtils.showToast(context, R.string.zhwsh);
					break;
				case 108: // 审核不通过
					// The server's reason is appended when present, so the zhwtgsh text is
					// followed by the reason string; a null reason gives the text alone.
					TipUtils.showToast(context, getString(R.string.zhwtgsh)
							+ (msg.obj == null ? "" : msg.obj.toString()));
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				default:
					TipUtils.showToast(context, R.string.login_fa);
					break;
				}
				break;
			}
		}
	};
}
