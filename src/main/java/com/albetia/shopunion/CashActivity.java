/*
 * Screen for withdrawing money. It loads the user's balance on a background thread, checks the
 * typed amount against it, lets the user pick an account, and sends the withdrawal request.
 * getData and addWithDrawalsApply each run one network call on a new thread and post the response
 * code to the handler as arg1. The handler updates the UI on the main thread. An account is chosen
 * in AccountListActivity and comes back through onActivityResult; setAccount then shows it. On
 * success, the remaining balance is returned to the caller with result code 55.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.AccountModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

public class CashActivity extends BaseDataActivity implements TextWatcher,
		View.OnClickListener {
	// 金额
	private TextView yuETextView;
	private EditText moneyEditText;
	// 选择的账号
	private TextView chooseTextView;
	private TextView sureTextView;
	private LinearLayout layout;
	// 卡主信息布局
	private RelativeLayout holderLayout, bankLayout;
	// 账户类型、账号、银行卡持有人、开户行
	private TextView typeTextView, accountTextView, holderTextView, bankTextView;
	/**
	 * Stays "" until a fetch returns code 100. It is then used for display, for the input cap and
	 * for the balance sent back after a withdrawal.
	 */
	private String balance = "";
	private String withdrawals_amount;
	// 提现账号实体类
	private AccountModel model;
	private String type;
	/**
	 * Message what values for the two background calls.
	 */
	private final int CASH = 0, GET_DATA = 1;
	// 提现请求进行中，期间再点确认不再提交
	private boolean cashing = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CASH:
				// Cleared for every response code, so a failed request can be sent again.
				cashing = false;
				switch (msg.arg1) {
				case 100:
					showToast(R.string.cash_su);
					// 提现成功 返回提现后金额给主页面
					Intent intent = new Intent();
					// Computed from the amounts on this screen, not from the server reply: balance
					// "100" and amount "30.5" give 69.5 under "bala".
					intent.putExtra("bala", TurnsUtils.getFloat(balance)
							- TurnsUtils.getFloat(withdrawals_amount));
					setResult(55, intent);
					finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.no_money);
					break;
				default:
					showToast(R.string.cash_fa);
					break;
				}
				break;
			case GET_DATA:
				// Codes other than -1 and 100001 count as loaded, even when they are not 100 and
				// balance is left empty.
				if (msg.arg1 == -1
						|| msg.arg1 == 100001) {
					onFirstLoadDataFailed();
				} else {
					onFirstLoadSuccess();
					// An empty balance is shown as "0".
					if (TextUtils.isEmpty(balance)) {
						yuETextView.setText("0");
					} else {
						yuETextView.setText(balance);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_cash, null);
		yuETextView = getView(view, R.id.tv_cash_yu_e);
		moneyEditText = getView(view, R.id.et_money);
		chooseTextView = getView(view, R.id.tv_choose_zhang_hao);
		sureTextView = getView(view, R.id.tv_sure_out);

		layout = getView(view, R.id.ll_cash_acc);
		holderLayout = getView(view, R.id.rl_cash_holder);
		bankLayout = getView(view, R.id.rl_cash_bank);

		typeTextView = getView(view, R.id.tv_cash_type);
		accountTextView = getView(view, R.id.tv_cash_acc);
		holderTextView = getView(view, R.id.tv_cash_holder);
		bankTextView = getView(view, R.id.tv_cash_bank);

		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.ti_xian);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back_line, 0, 0, 0);

		getData();

	}

	@Override
	protected void initListeners() {
		moneyEditText.addTextChangedListener(this);
		chooseTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getData();
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManger.getUserFees(uid);
				Log.i("shop", "submit==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				// balance is written on the worker thread before the message is sent, and the
				// handler reads it afterwards.
				if (code == 100) {
					balance = JsonParse.getResult(result, "result", "user_fees",
							1);
				}
				msg.what = GET_DATA;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field itself rather than s, after trimming.
		String input_str = moneyEditText.getText().toString().trim();

		if (!TextUtils.isEmpty(input_str)){
			// Drops one leading zero unless a dot follows: "05" becomes "5", while "0.5" and "0"
			// stay. setText calls this watcher again with the new text.
			if (input_str.length() > 1 && input_str.startsWith("0")
					&& !input_str.startsWith(".", 1)) {
				moneyEditText.setText(input_str.substring(1));
			}

			int loca = input_str.indexOf(".");

				// 最多保留两位小数
				if (input_str.indexOf(".") != -1) {
					// decimalPart starts at the dot, so its length above 3 means more than two
					// digits: "1.234" loses its last character to become "1.23", and the cursor
					// moves to the end.
					String decimalPart = input_str.substring(loca);

					if (decimalPart.length() > 3) {
						decimalPart = input_str.substring(0, input_str.length() - 1);
						moneyEditText.setText(decimalPart);
						moneyEditText.setSelection(decimalPart.length());
					}

				}
				// An amount above the balance is replaced by the balance: with balance "30.5",
				// typing "50" shows a toast and sets "30.5". When the balance's value is 0, it
				// sets "0" instead.
				if (TurnsUtils.getFloat(input_str) > TurnsUtils
						.getFloat(balance)) {
					TipUtils.showToast(context, R.string.balance_not_enough);
					if (TurnsUtils.getFloat(balance)==0) {
						moneyEditText.setText("0");
					}else {
						moneyEditText.setText(balance);
					}
				}
			}
		}


	/**
	 * 提现
	 */
	private void addWithDrawalsApply() {
		// The account id, cardholder and bank name come from the chosen model, and type is the one
		// setAccount took from that model.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManger.addWithDrawalsApply(user_id,
						model.getUser_account_id(), withdrawals_amount,
						model.getCardholder(), model.getBank_name(), type + "");
				Log.i("wen", "提现==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = CASH;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_zhang_hao:
			// 选择提现账户
			Intent intent = new Intent(context, AccountListActivity.class);
			// The title, menu and next extras use the keys that
			// BaseSwipeListViewActivity.initValues reads; the result comes back under request code
			// 50.
			intent.putExtra("title", getString(R.string.my_account));
			intent.putExtra("menu", true);
			intent.putExtra("next", true);
			startActivityForResult(intent, 50);
			break;
		case R.id.tv_sure_out:
			withdrawals_amount = moneyEditText.getText().toString().trim();
			// The amount is checked before the account is. A zero amount never reaches the server,
			// and a tap while a request is on its way sends nothing.
			if (TurnsUtils.getFloat(withdrawals_amount) == 0) {
				showToast(R.string.input_yu_e);
			} else if (model == null) {
				showToast(R.string.choose_account);
			} else if (!cashing) {
				cashing = true;
				 addWithDrawalsApply();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 100 is read, and requestCode is not checked. The chosen account comes
		// back as the serializable "model" extra.
		if(resultCode==100){
			model = (AccountModel) data
					.getSerializableExtra("model");
			 setAccount();

		}
	}
	
	
	private void setAccount(){
		layout.setVisibility(View.VISIBLE);
			 type = model.getAccount_type();
			// Account type "1" and "2" show only the type and the number. Any other value is shown
			// as a bank card, with the holder and bank rows visible.
			if (type.equals("1")) {
				holderLayout.setVisibility(View.GONE);
				bankLayout.setVisibility(View.GONE);
				typeTextView.setText(R.string.zhi_fu_bao);
				accountTextView.setText(model.getAccount_no());
			} else if (type.equals("2")) {
				holderLayout.setVisibility(View.GONE);
				bankLayout.setVisibility(View.GONE);
				typeTextView.setText(R.string.wei_xin);
				accountTextView.setText(model.getAccount_no());
			} else {
				holderLayout.setVisibility(View.VISIBLE);
				bankLayout.setVisibility(View.VISIBLE);
				typeTextView.setText(R.string.yin_hang_ka);
				accountTextView.setText(model.getAccount_no());
				holderTextView.setText(model.getCardholder());
				bankTextView.setText(model.getBank_name());
			}
		
		
	}
}
