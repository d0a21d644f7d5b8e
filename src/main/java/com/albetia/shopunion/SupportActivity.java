/*
 * Lets the user submit a support entry for an item: a count and a message are read from two fields
 * and must both be non-empty. They are sent with the stored user_id and the intent's "id" extra.
 * The network call runs on a background thread, and its response code travels to the main-thread
 * handler in arg1. The handler dismisses the progress dialog, shows a toast chosen by the code,
 * and closes the screen only on success.
 */
package com.albetia.shopunion;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 给卖家一个支持的评价
 *
 */
public class SupportActivity extends BaseActivity implements View.OnClickListener {

	private EditText numbEditTextView;
	private EditText msgEditTextView;
	private TextView sureTextView;
	/**
	 * Value put in Message.what so the handler can tell this reply apart.
	 */
	private final int SUPPORT = 0;
	@Override
	protected void initView() {
		View view =View.inflate(context, R.layout.activity_support, null);
		numbEditTextView = getView(view, R.id.et_sp_num);
		msgEditTextView = getView(view, R.id.et_sp_message);
	    sureTextView = getView(view, R.id.tv_sp_sure);
	    containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		backBaseTextView.setText(R.string.detail_comment_3);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}
	
	/**
	 * 支持
	 * @param message
	 */
	private void support(final String message,final String support_num){
		// Shown on the main thread before the worker starts; the handler dismisses it whatever
		// code comes back.
		showProgressDialog(R.string.suppotring);
		new Thread(new Runnable() {
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String same_city_item_id = getIntent().getStringExtra("id");
				
				String result = DataManager.support(user_id, same_city_item_id, message, support_num);
				Log.i("cyb","支持一下result=="+result);
				// The response code is copied into arg1 and sent to the main thread, because
				// toasts and finish must run there.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = SUPPORT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created on the main thread so handleMessage can touch views and dialogs.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case SUPPORT:
				switch (msg.arg1) {
				// Only code 100 counts as success and closes the screen. Codes 103, 104 and -1
				// each get their own toast, and any other code falls to the generic failure toast.
				case 100:
					showToast(R.string.support_su);
					finish();
					break;
					case 103:
						showToast(R.string.support_once);
						break;
				case 104:
					showToast(R.string.suppore_too_more);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.support_fa);
					break;
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		String num = numbEditTextView.getText().toString();
		String msg = msgEditTextView.getText().toString();
		// The count is checked before the message, so with both fields empty only the count hint
		// appears.
		if(TextUtils.isEmpty(num)){
			showToast(R.string.hint_support_num);
		}else if(TextUtils.isEmpty(msg)){
			showToast(R.string.hint_message);
		}else{
			support(msg, num);
		}
	}

}
