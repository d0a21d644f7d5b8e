/*
 * Password reset screen: the user enters a phone number, asks for a verification code, then
 * submits that code with a new password typed twice. Both network calls run on plain background
 * threads and post their integer response code in arg1 to the shared handler. The handler runs on
 * the main thread, dismisses the progress dialog and maps each code to a toast. The field time
 * serves as both a countdown and a lock: getCode sets it to 120 before sending, a failure resets
 * it to 0, and a success starts showTime, whose timer lowers it once per second.
 */
package com.albetia.shopunion;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.utils.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEditText, codeEditText, pwdEditText, againEditText;
	private TextView sendTextView, sureTextView;
	/**
	 * Message.what values that tell the handler whether a message carries a request result or a
	 * timer tick, so they must stay distinct.
	 */
	private static final int GET_VERIFY_CODE = 1;
	private static final int GET_CODE_AGAIN = 2;
	private static final int GET_BACK = 4;
	private static final int AFTER_SECOND = 3;
	/**
	 * Seconds left before another code may be requested, with 0 meaning a request is allowed. It
	 * is written on the main thread and decremented on the timer thread.
	 */
	private int time = 0;
	/**
	 * Kept only so onDestroy can cancel the countdown when the screen closes.
	 */
	private Timer timer;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_forget, null);
		phoneEditText = getView(view, R.id.et_forget_phone);
		codeEditText = getView(view, R.id.et_forget_code);
		pwdEditText = getView(view, R.id.et_forget_pwd);
		againEditText = getView(view, R.id.et_forget_again);
		sendTextView = getView(view, R.id.tv_forget_code);
		sureTextView = getView(view, R.id.tv_forget_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.login_forget);
	}

	@Override
	protected void initListeners() {
		sendTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_code: {
			String tel = phoneEditText.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				showToast(R.string.input_phone);
				break;
			}
			if (!isMobileNO(tel)) {
				showToast(R.string.phone_error);
				break;
			}
			// only request a new code when no countdown is running
			if (time == 0) {
				getCode(tel);
			}
			break;
		}
		case R.id.tv_forget_sure:
			checkData();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first problem with a toast. It submits
	 * through getBack only when the phone passes isMobileNO, the code and both passwords are
	 * non-empty after trimming, and the two passwords are equal.
	 */
	private void checkData() {
		String tel = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			showToast(R.string.input_phone);
			return;
		}
		if (!isMobileNO(tel)) {
			showToast(R.string.phone_error);
			return;
		}
		String code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.input_code);
			return;
		}
		String pwd = pwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.input_pwd);
			return;
		}
		String again = againEditText.getText().toString().trim();
		if (TextUtils.isEmpty(again)) {
			showToast(R.string.input_sure);
			return;
		}
		if (!again.equals(pwd)) {
			showToast(R.string.pwd_different);
			return;
		}
		getBack(tel, code, pwd);
	}

	/**
	 * Accepts exactly 11 digits starting with 13, 15, 17 or 18. For example, 13812345678 matches,
	 * while 14812345678 and the 10-digit 1381234567 do not. The pattern is compiled on every call.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	private void getCode(final String phone) {
		// Set before the request goes out so that onClick ignores a second tap during the round
		// trip; the handler sets it back to 0 on any failure.
		time = 120;
		showProgressDialog(R.string.sending);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = UserDataManger.getUserVerify(phone, "0");
				Log.i("shop", "getcode==" + json);
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = GET_VERIFY_CODE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Restarts the countdown at 120 and runs a tick every 1000 ms, starting at once, on a timer
	 * thread. A tick that finds time above 0 posts AFTER_SECOND and then decrements it. The tick
	 * that finds 0 cancels the timer and posts GET_CODE_AGAIN to restore the label, about 121
	 * seconds after the start.
	 */
	private void showTime() {
		time = 120;
		// The local final copy lets the task cancel its own timer, while the field copy is for
		// onDestroy.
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
					time--;
				}
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks once the screen is gone, so the handler no longer gets messages that
		// touch its views.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Sends the phone, code and new password off the main thread; the handler closes the screen
	 * only when the result is 100.
	 */
	private void getBack(final String phone, final String code, final String pwd) {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = UserDataManger.getPwd(phone, code, pwd);
				Log.i("shop", "getcode==" + json);
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = GET_BACK;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Called for every message, timer ticks included.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_VERIFY_CODE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					time = 0;
					break;
				// 100 is the only success, and showTime sets time to 120 again.
				case 100:
					showToast(R.string.verify_suc);
					showTime();
					break;
				case 104:
					time = 0;
					showToast(R.string.phone_error);
					break;
				case 105:
					time = 0;
					showToast(R.string.phone_used);
					break;
				case 100001:
					time = 0;
					showToast(R.string.data_error);
					break;
				// Every failure branch resets time, so the user can ask for another code at once.
				default:
					time = 0;
					showToast(R.string.verify_fail);
					break;
				}
				break;
			case GET_CODE_AGAIN:
				sendTextView.setText(R.string.get_code);
				break;
			// The same numbers mean different things here than for the code request: for example,
			// 105 shows phone_used there but no_login_name here.
			case GET_BACK:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.reset_suc);
					finish();
					break;
				case 104:
					showToast(R.string.phone_error);
					break;
				case 105:
					showToast(R.string.no_login_name);
					break;
				case 106:
					showToast(R.string.verify_error);
					break;
				case 107:
					showToast(R.string.verify_time_out);
					break;
				case 100001:
					showToast(R.string.data_error);
					break;
				default:
					showToast(R.string.reset_fail);
					break;
				}
				break;
			case AFTER_SECOND:
				String showTip = context.getResources().getString(
						R.string.send_latter);
				// Reads time when the message is handled, which may be after the timer thread has
				// already decremented it, and puts the number in front of the send_latter text.
				sendTextView.setText(time + showTip);
				break;
			}
		}
	};
}
