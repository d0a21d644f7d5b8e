/*
 * Changes the phone number in two steps driven by `step`. First a code is sent to the current
 * number, which is filled from the "tel" extra and locked against typing, and that code is
 * checked. Then the screen switches to binding a new number, which is sent with a fresh code.
 * Network calls run on worker threads and post their codes to one main-thread Handler, which also
 * draws the resend countdown driven by a Timer. The `time` field is shared by the Timer, the
 * Handler and the click gate.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号
 */
public class EditTelActivity extends BaseActivity implements OnClickListener {
	private EditText telEditText;
	private EditText codeEditText;
	private TextView codeTextView;
	private TextView sureTextView;

	private static final int GET_VERIFY_CODE = 0;
	private static final int GET_CODE_AGAIN = 1;
	private static final int AFTER_SECOND = 2;
	private static final int SURE = 3;
	private static final int SURE_EDIT = 4;

	/**
	 * Seconds left before another code may be requested; the code button works only while this is
	 * zero or below.
	 */
	private int time;
	private Timer timer;

	/**
	 * Holds 1 while the current number is being verified, and 2 once it has passed and a new
	 * number is being bound.
	 */
	private int step = 1;

	/**
	 * Re-read from the field before each request, so after step 2 succeeds the "tel" extra carries
	 * the number just bound.
	 */
	private String user_tel = "";

	@Override
	protected void initView() {
		View containerView = View.inflate(context, R.layout.activity_edit_tel, null);
		telEditText = getView(containerView, R.id.et_et_old_tel);
		codeEditText = getView(containerView, R.id.et_et_code);
		codeTextView = getView(containerView, R.id.tv_et_code);
		sureTextView = getView(containerView, R.id.tv_edit_tel);
		containerBaseLayout.addView(containerView);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.code_tel);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		String tel = getIntent().getStringExtra("tel");
		telEditText.setText(tel);
		// TYPE_NULL stops the keyboard from editing the prefilled number during step 1; step 2
		// restores a phone input type.
		telEditText.setInputType(EditorInfo.TYPE_NULL);
	}

	@Override
	protected void initListeners() {
		codeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_VERIFY_CODE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.verify_suc);
					showTime();
					break;
				case 104:
					showToast(R.string.tel_error);
					break;
				case 105:
					showToast(R.string.phone_exit);
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case GET_CODE_AGAIN:
				codeTextView.setText(R.string.get_code);
				break;
			case AFTER_SECOND:
				String show = context.getResources().getString(R.string.send_latter);
				// Shows the seconds left followed by the localized suffix, for example 87 and then
				// the suffix text.
				codeTextView.setText(time + show);
				break;
			case SURE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);

					break;
				case 100:
					showToast(R.string.check_su);
					// Moving to step 2 clears both fields and resets the countdown to zero, so a
					// new code can be requested at once for the new number.
					step = 2;
					backBaseTextView.setText(R.string.bind_tel);
					codeEditText.setText("");
					telEditText.setText("");
					codeTextView.setText(R.string.send_code);
					time = 0;
					telEditText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
					break;
				case 104:
					showToast(R.string.tel_error);
					break;
				case 105:
					showToast(R.string.code_error);
					break;
				case 106:
					showToast(R.string.code_time_out);
					break;
				default:
					showToast(R.string.check_fa);
					break;
				}
				break;
			case SURE_EDIT:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.edit_su);
					Intent intent = new Intent();
					intent.putExtra("tel", user_tel);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 104:
					showToast(R.string.tel_error);
					break;
				case 105:
					showToast(R.string.code_error);
					break;
				case 106:
					showToast(R.string.code_time_out);
					break;
				default:
					break;
				}
				break;
			default:
				showToast(R.string.edit_fa);
				break;
			}
		}
	};

	private void getUserVerify() {
		user_tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(user_tel)) {
			showToast(R.string.hint_login_name);
		} else {
			showProgressDialog(R.string.get_verify_coding);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The same request, with "0" as its second argument, serves both steps, and it
					// reads the `user_tel` that was just set on the main thread.
					String result = UserDataManger.getUserVerify(user_tel, "0");
					Log.i("wen", "获取验证码==" + result);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = GET_VERIFY_CODE;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Starts a countdown from 120 that ticks once a second with no initial delay. Each tick posts
	 * a message and then decrements. Trace: time runs 120, 119 down to 1, posting a display
	 * message each time. The tick that finds 0 cancels the timer and posts GET_CODE_AGAIN, and the
	 * decrement after it leaves time at -1, which still passes the `time <= 0` gate.
	 */
	private void showTime() {
		time = 120;
		// A countdown still running from step 1 stops, so only one timer counts time down.
		if (this.timer != null) {
			this.timer.cancel();
		}
		// The local copy lets the task cancel its own Timer even after a later call has replaced
		// the field.
		final Timer timer = new Timer();
		this.timer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (time == 0) {
					timer.cancel();
					handler.sendEmptyMessage(GET_CODE_AGAIN);
				} else {
					handler.sendEmptyMessage(AFTER_SECOND);
				}
				time--;
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	private void submitVerify() {
		user_tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(user_tel)) {
			showToast(R.string.hint_login_name);
		} else {
			final String verify_code = codeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(verify_code)) {
				showToast(R.string.hint_code);
			} else {
				showProgressDialog(R.string.checking_tel);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Step 1 checks the code against the number only; no user id is sent,
						// unlike in editTel.
						String result = UserDataManger.submitVerify(user_tel, verify_code);
						Log.i("wen", "验证电话号码结果===" + result);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = SURE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	private void editTel() {
		user_tel = telEditText.getText().toString().trim();

		if (TextUtils.isEmpty(user_tel)) {
			showToast(R.string.hint_login_name);
		} else {
			final String verify_code = codeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(verify_code)) {
				showToast(R.string.hint_code);
			} else {
				showProgressDialog(R.string.checking_tel);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Step 2 sends the user id, the code and the new number, in that order.
						String result = UserDataManger.editTel(UserInfoUtils.getUserInfo(context, "user_id"),
								verify_code, user_tel);
						Log.i("wen", "修改手机号===" + result);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = SURE_EDIT;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_et_code:
			// Clicks are ignored while a countdown is running, so no second code is requested
			// until it ends.
			if (time <= 0) {
				getUserVerify();
			}
			break;
		case R.id.tv_edit_tel:
			switch (step) {
			case 1:
				submitVerify();
				break;
			case 2:
				editTel();
				break;

			default:
				break;
			}
			break;
		}
	}

}
