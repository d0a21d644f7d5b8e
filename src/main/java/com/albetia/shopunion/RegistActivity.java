/*
 * Runs phone registration as three steps of this one screen, chosen by the "type" extra: step 1
 * takes phone and name, step 2 checks an SMS verification code, and step 3 sets the password and
 * registers. Each step that passes starts a new instance of this activity with the next type and
 * the phone and name extras, then finishes itself. Network calls run on plain threads and hand the
 * parsed response code to the handler, which reacts on the main thread. The shared time counter
 * decides whether a new code may be requested and drives the countdown label.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面（手机验证码）
 * 
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private TextView textView, agreementTextView, agreeTextView, codeTextView;
	private EditText editText, sureEditText, pwdEditText, nameEditText;
	private RadioButton twoButton, threeButton;
	private LinearLayout agreementLayout;
	private int type = 1;// 类型，1为第一步，2为第二步，3为第三步
	/**
	 * Only matters in step 1: the send button has a click listener only while this is true.
	 */
	private boolean agree = false;
	/**
	 * phone and name come from the intent in steps 2 and 3 and are what the network calls send;
	 * uid is filled by the registration thread on success and read by the handler afterwards.
	 */
	private String phone = "", uid = "", name = "";
	private static final int GET_VERIFY_CODE = 1, GET_CODE_AGAIN = 2, AFTER_SECOND = 3, SUBMIT_CODE = 4, REGIST = 5;
	/**
	 * Seconds left before the code may be requested again, where 0 means a request is allowed.
	 * getCode sets it to 120 before the request so repeated taps are ignored while it runs, and
	 * failed responses reset it to 0.
	 */
	private int time = 0;
	private Timer timer;

	@Override
	protected void initValues() {
		Intent intent = getIntent();
		titleBaseTextView.setText(R.string.regist);
		// Falls back to step 1 when no type extra is given, as on the first launch.
		type = intent.getIntExtra("type", 1);
		phone = intent.getStringExtra("phone");
		name = intent.getStringExtra("name");
		Log.i("shop", "submit==" + name);
		switch (type) {
		case 1:
			textView.setBackgroundResource(R.drawable.shape_tv_agree);
			agreementTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			nameEditText.setVisibility(View.VISIBLE);
			// The send button stays greyed and inert in step 1 until the terms are accepted with
			// the agree toggle.
			textView.setOnClickListener(null);
			break;
		case 2:
			nameEditText.setVisibility(View.GONE);
			twoButton.setChecked(true);
			codeTextView.setVisibility(View.VISIBLE);
			// In step 2 the field that held the phone number takes the verification code instead,
			// which is why checkData reads the code from editText.
			editText.setHint(R.string.input_code);
			textView.setText(R.string.submit_code);
			textView.setOnClickListener(this);
			agreementLayout.setVisibility(View.GONE);
			break;
		case 3:
			nameEditText.setVisibility(View.GONE);
			threeButton.setChecked(true);
			editText.setVisibility(View.GONE);
			textView.setText(R.string.regist);
			textView.setOnClickListener(this);
			pwdEditText.setVisibility(View.VISIBLE);
			agreementLayout.setVisibility(View.GONE);
			sureEditText.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void initListeners() {
		agreeTextView.setOnClickListener(this);
		agreementTextView.setOnClickListener(this);
		codeTextView.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_regist, null);
		twoButton = getView(view, R.id.rb_regist_two);
		threeButton = getView(view, R.id.rb_regist_three);
		editText = getView(view, R.id.et_regist_phone);
		textView = getView(view, R.id.tv_regist_send);
		agreementTextView = getView(view, R.id.tv_regist_agreement);
		agreeTextView = getView(view, R.id.tv_regist_agree);
		codeTextView = getView(view, R.id.tv_regist_code);
		agreementLayout = getView(view, R.id.ll_regist_agreement);
		sureEditText = getView(view, R.id.et_regist_again);
		pwdEditText = getView(view, R.id.et_regist_pwd);
		nameEditText = getView(view, R.id.et_regist_name);
		addViewToContainer(view);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_regist_agreement:// 条款
			intent.setClass(context, SystemMessageDetailActivity.class);
			intent.putExtra("title", getString(R.string.agreement));
			intent.putExtra("url", "http://www.portal.example/userhelper/5.html");
			startActivity(intent);
			break;
		case R.id.tv_regist_agree:// 同意注册条款
			// Each tap flips the check drawable and enables or disables the send button, so step 1
			// can only go on with the terms accepted.
			if (!agree) {
				agree = true;
				agreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_selected, 0, 0, 0);
				textView.setBackgroundResource(R.drawable.shape_tv_defult_bg);
				textView.setOnClickListener(this);
			} else {
				agree = false;
				agreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_select, 0, 0, 0);
				textView.setBackgroundResource(R.drawable.shape_tv_agree);
				textView.setOnClickListener(null);
			}
			break;
		case R.id.tv_regist_code:// 重新获取验证码
			// Ignored while a countdown or a code request is running.
			if (time == 0) {
				getCode();
			}
			break;
		case R.id.tv_regist_send:
			checkData();
			break;
		}
	}

	/**
	 * 检验输入格式是否正确
	 */
	private void checkData() {
		// In step 2 this local holds the typed verification code rather than a phone number, and
		// it shadows the phone field.
		String phone = editText.getText().toString().trim();
		String name = nameEditText.getText().toString().trim();
		if (type == 1) {
			if (TextUtils.isEmpty(phone)) {
				showToast(R.string.input_phone);
			} else if (!isMobileNO(phone)) {
				showToast(R.string.phone_error);
			} else if (TextUtils.isEmpty(name)) {
				showToast(R.string.name_not_null);
			} else {
				// Step 1 makes no network call; it passes the checked phone and name on to a fresh
				// step-2 instance.
				Intent intent = new Intent(context, RegistActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("phone", phone);
				intent.putExtra("name", name);
				startActivity(intent);
				finish();
			}
		} else if (type == 2) {
			if (TextUtils.isEmpty(phone)) {
				showToast(R.string.input_code);
			} else {
				submitCode(phone);
			}
		} else {
			String pwd = pwdEditText.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				showToast(R.string.input_pwd);
			} else {
				String again = sureEditText.getText().toString().trim();
				if (TextUtils.isEmpty(again)) {
					showToast(R.string.input_sure);
				} else if (!again.equals(pwd)) {
					showToast(R.string.pwd_different);
				} else {
					// again equals pwd at this point, so either value could be sent.
					regist(again);
				}
			}
		}
	}

	/**
	 * 验证手机号码是否合法
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18: 13800000000 matches, while
		// 14800000000 or a 10-digit number fails. The pattern is compiled again on every call.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Set before the request so the resend tap stays blocked until the handler either starts
		// the countdown or resets time to 0.
		time = 120;
		showProgressDialog(R.string.sending);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends the phone field from the intent, not the edit text.
				String result = UserDataManger.getUserVerify(phone, "1");
				Log.i("shop", "getcode==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_VERIFY_CODE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Restarts the counter at 120 and ticks once a second starting now. The ticks at 120 down to 1
	 * each post AFTER_SECOND and then decrement, so about 120 seconds later a tick sees 0, cancels
	 * the timer and posts GET_CODE_AGAIN.
	 */
	private void showTime() {
		time = 120;
		final Timer timer = new Timer();
		// Kept in the field so onDestroy can cancel it.
		this.timer = timer;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// time ends at 0 once the timer is cancelled, so the code can be asked for again.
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
		// Stops the timer from posting to the handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Created on the main thread, so every case runs there and may touch views. The progress
	 * dialog is dismissed for every message, countdown ticks included.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_VERIFY_CODE:
				switch (msg.arg1) {
				// 100 is handled as success and is the only result that starts the countdown.
				// Every other result resets time to 0 so the code can be requested again at once.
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
				case -1:
					time = 0;
					showToast(R.string.net_error);
					break;
				default:
					time = 0;
					showToast(R.string.verify_fail);
					break;
				}
				break;
			case GET_CODE_AGAIN:
				codeTextView.setText(R.string.get_code);
				break;
			case AFTER_SECOND:
				String showTip = context.getResources().getString(R.string.send_latter);
				// Shows the remaining seconds followed by the localized suffix.
				codeTextView.setText(time + showTip);
				break;
			case SUBMIT_CODE:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.submit_suc);
					// Moves on to step 3 carrying the same phone and name.
					Intent intent = new Intent(context, RegistActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("phone", phone);
					intent.putExtra("name", name);
					startActivity(intent);
					finish();
					break;
				case 100001:
					showToast(R.string.data_error);
					break;
				case 106:
					showToast(R.string.verify_time_out);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.submit_fail);
					break;
				}
				break;
			case REGIST:
				switch (msg.arg1) {
				case 100:
					// uid was set by the registration thread before it sent this message, so here
					// it holds the returned user id.
					UserInfoUtils.saveUserInfo(context, "user_id", uid);
					showToast(R.string.regist_suc);
					finish();
					break;
				case 104:
					showToast(R.string.tel_error);
					break;
				case 100001:
					showToast(R.string.data_error);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.regist_fail);
					break;
				}
				break;
			}
		};
	};

	/**
	 * 提交验证码
	 */
	private void submitCode(final String verify) {
		showProgressDialog(R.string.validate);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Checks the typed code against the phone passed on from step 1.
				String result = UserDataManger.submitVerify(phone, verify);
				Log.i("shop", "submit==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = SUBMIT_CODE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 注册
	 */
	private void regist(final String pwd) {
		showProgressDialog(R.string.registing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The third argument is sent empty, and the city id is read from stored user info.
				String result = UserDataManger.regist(phone, pwd, "", name,
						UserInfoUtils.getUserInfo(context, "city_id"));
				Log.i("shop", "submit==" + result);
				int code = JsonParse.getResponceCode(result);
				// Only a 100 response has a user id to read from the result object.
				if (code == 100) {
					uid = JsonParse.getResult(result, "result", "user_id", 1);
				}
				Message msg = handler.obtainMessage();
				msg.what = REGIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
