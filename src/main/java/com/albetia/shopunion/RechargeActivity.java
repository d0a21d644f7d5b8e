/*
 * Takes an amount, asks the server for an order number on a background thread, and starts WeChat
 * payment through WXPayTools with that order number and amount. hand receives the thread's result
 * on the main thread and closes the progress dialog. A receiver for "pay_state_success" is
 * registered in initValues and unregistered in onDestroy, and it closes the screen when that
 * broadcast arrives.
 */
package com.albetia.shopunion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import net.sourceforge.simcpux.WXPayTools;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {
	private EditText editText;
	private RadioGroup radioGroup;
	private TextView textView;
	private IntentFilter filter;
	private ExitReceiver receiver;
	private final int RECHARGE=3;
	private String money="";
	@Override
	protected void initView() {
		View view=View.inflate(context, R.layout.activity_recharge, null);
		editText= getView(view, R.id.et_recharge);
		radioGroup= getView(view, R.id.rg_recharge);
		textView= getView(view, R.id.tv_recharge);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		filter = new IntentFilter();
		// Must match the action string broadcast when payment succeeds.
		filter.addAction("pay_state_success");
		receiver = new ExitReceiver();
		registerReceiver(receiver, filter);
		backBaseTextView.setText(R.string.recharge);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
	}

	@Override
	protected void initListeners() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each setText below re-runs this watcher on the new text. A single leading zero
				// not followed by '.' is dropped, so "05" becomes "5" and "0.5" is kept. More than
				// two decimals loses the last character, so "12.345" has decimal part ".345" of
				// length 4 and becomes "12.34", with the cursor moved to the end.
				String input_str = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(input_str)) {
					if (input_str.length() > 1 && input_str.startsWith("0")
							&& !input_str.startsWith(".", 1)) {
						editText.setText(input_str.substring(1));
					}
					int loca = input_str.indexOf(".");
					if (input_str.indexOf(".") != -1) {
						String decimalPart = input_str.substring(loca);
						if (decimalPart.length() > 3) {
							decimalPart = input_str.substring(0,
									input_str.length() - 1);
							editText.setText(decimalPart);
							editText.setSelection(decimalPart.length());
						}
					}
				}
			}
		});
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				money=editText.getText().toString().trim();
				// Only emptiness is checked here.
				if (TextUtils.isEmpty(money)) {
					showToast(R.string.input_money);
				}else {
					recharge();
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initValues.
		unregisterReceiver(receiver);
	}
	private void recharge() {
		// The dialog is shown before the thread starts. handleMessage dismisses it on any message,
		// whatever the result.
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String uid=UserInfoUtils.getUserInfo(context,"user_id");
				String submit=UserDataManger.recharge(uid, money);
				Log.i("shop", "submit=="+submit);
				int code=JsonParse.getResponceCode(submit);
				Message msg=hand.obtainMessage();
				if (100==code) {
					// Only code 100 supplies an order number, and the code-100 case below is the
					// only one that reads msg.obj.
					msg.obj=JsonParse.getResult(submit, "result", "order_no", 1);
				}
				msg.what=RECHARGE;
				msg.arg1=code;
				hand.sendMessage(msg);
			}
		}).start();		
	}
	private Handler hand=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case RECHARGE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;

				case 100:
					// Passes the order number, the amount as typed and the app name.
					WXPayTools.getInstance(context).pay(context, msg.obj.toString(),money,getString(R.string.app_name));
				    break;
				default:
					showToast(R.string.data_error);
					break;
				}
				break;

			default:
				break;
			}
		};
	};
	/*
	 * 广播接收微信支付结果
	 */
	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action finishes this activity.
			RechargeActivity.this.finish();
		}

	}
}
