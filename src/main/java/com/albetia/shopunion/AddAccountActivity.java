/*
 * Provides a form for adding a payout account of one of three kinds, picked with a radio group.
 * Type 1 reads the apliy field, type 2 reads the wechat field, and type 0 reads a bank number,
 * holder and bank name, each with its own layout shown. checkData validates the fields for the
 * current type and stores them in the shared fields. addAccount then submits them on a worker
 * thread, and handler turns the response code into a toast. On success it sets result 111 and
 * finishes.
 */
package com.albetia.shopunion;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

public class AddAccountActivity extends BaseActivity {
	

	private RadioGroup radioGroup;
	private LinearLayout bankLayout;
	private LinearLayout wechatLayout;
	private LinearLayout apliyLayout;
	private EditText apliyEditText;
	private EditText wechatEditText;
	private EditText numEditText;
	private EditText holderEditText;
	private EditText bankEditText;
	private TextView textView;
	/**
	 * These fields are written on the main thread by checkData and read by the worker thread in
	 * addAccount.
	 */
	private String account = "";
	private String name = "";
	private String holder = "";
	/**
	 * Starts at 1, so until the radio selection changes, checkData reads the apliy field.
	 */
	private int type = 1;
	private final int ADD = 1;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_add_acount, null);
		radioGroup = getView(view, R.id.rg_add_acc);
		bankLayout = getView(view, R.id.ll_add_acc_bank);
		wechatLayout = getView(view, R.id.ll_add_acc_wechat);
		apliyLayout = getView(view, R.id.ll_add_acc_apliy);
		apliyEditText = getView(view, R.id.et_add_apliy);
		wechatEditText = getView(view, R.id.et_add_wechat);
		numEditText = getView(view, R.id.et_add_acc);
		holderEditText = getView(view, R.id.et_add_acc_holder);
		bankEditText = getView(view, R.id.et_add_acc_name);
		textView = getView(view, R.id.tv_add_account);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.add_account);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
	}

	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_add_acc){
					type = 1;
					apliyLayout.setVisibility(View.VISIBLE);
					bankLayout.setVisibility(View.GONE);
					wechatLayout.setVisibility(View.GONE);
				}else if(checkedId == R.id.rb_add_wechat){
					type = 2;
					apliyLayout.setVisibility(View.GONE);
					wechatLayout.setVisibility(View.VISIBLE);
					bankLayout.setVisibility(View.GONE);
				}else{
					type = 0;
					apliyLayout.setVisibility(View.GONE);
					wechatLayout.setVisibility(View.GONE);
					bankLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkData();
			}
		});
	}

	private void checkData() {
		if(type == 1){
			account = apliyEditText.getText().toString();
			if(TextUtils.isEmpty(account)){
				showToast(R.string.input_zhang_hao);
				return;
			}
		}else if(type == 2){
			account = wechatEditText.getText().toString();
			if(TextUtils.isEmpty(account)){
				showToast(R.string.input_zhang_hao);
				return;
			}
		}else if(type == 0){
			account = numEditText.getText().toString();
			if(TextUtils.isEmpty(account)){
				showToast(R.string.input_zhang_hao);
				return;
			}
			// holder and name are read only for type 0, so for the other types they keep whatever
			// was last read, which starts out empty.
			holder = holderEditText.getText().toString();
			if(TextUtils.isEmpty(holder)){
				showToast(R.string.input_chi_ka_ren);
				return;
			}
			name = bankEditText.getText().toString();
			if(TextUtils.isEmpty(name)){
				showToast(R.string.input_yin_hang_name);
				return;
			}
		}
		
		// Reached only when every required field for the current type is non-empty.
		addAccount();
	}
	
	private void addAccount(){
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				// The type goes to the server as a string, for example "2" for the wechat form.
				String result = UserDataManger.addAccount(uid, account, type+"", holder, name);
				Log.i("shop", "submit=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case ADD:
				// arg1 is the server code: -1 is a network error, 100 is success, 100001 is a data
				// error, and any other value is a failed add.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.add_suc);
					// Result code 111 tells the caller an account was added, and
					// AccountListActivity reloads on any return.
					setResult(111);
					finish();
					break;
				case 103:
//					账号重复
					showToast(R.string.account_repeat);
					break;
				case 100001:
					showToast(R.string.data_error);
					break;
				default:
					showToast(R.string.add_fail);
					break;
				}
				break;
			default:
				break;
			}
		}
	};
}
