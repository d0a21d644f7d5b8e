/*
 * Shows an order's price together with the user's balance and points, lets the user apply the
 * balance and/or points (in steps of 100), and shows the amount still to pay online. Worker
 * threads fetch the user's funds and submit the payment, storing user_fees, user_score, onlinePay
 * and order_sn in fields. Each thread then posts to the main-thread handler, which reads those
 * fields and updates the screen. After a successful submit, a remaining non-zero online amount
 * starts WeChat pay if WeChat is chosen; otherwise the activity finishes with result 2.
 * PayReceiver, registered in initValues and unregistered in onDestroy, reacts to the WeChat pay
 * outcome broadcasts.
 */
package com.albetia.shopunion;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.shopunion.adapter.IntegralListAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.simcpux.WXPayTools;

/**
 * 余额支付(订单支付)
 * 
 */
public class PayActivity extends BaseDataActivity implements View.OnClickListener {
	/*** 获取用户信息 **/
	private final int GET_USER_INFO = 0;
	/*** 余额支付 **/
	private final int BALANCE_PAY = 1;
	/*** 订单总价 **/
	private TextView totalTextView;
	/*** 当前余额 **/
	private TextView balanceTextView;
	/*** 当前积分 **/
	private TextView integralTextView;
	/*** 积分编辑 **/
	private EditText integralEditText;
	/*** 应付金额，确认支付 **/
	private TextView payTextView, sureTextView;
	/*** 使用余额 **/
	private CheckBox balanceCheckBox;
	/*** 使用积分 **/
	private CheckBox integralCheckBox;
	/*** 微信支付 **/
	private LinearLayout wechatLayout;
	/*** 微信 **/
	private CheckBox wechatCheckBox;
	/*** 支付宝支付 **/
	private CheckBox alipayCheckBox;
	/*** 在线支付 ***/
	private CheckBox onlineCheckBox;
	/*** 用户余额 ***/
	private String user_fees = "0.00";
	/*** 用户积分 ***/
	private String user_score = "0.00";
	/*** 积分列表 ***/
	private List<String> integralList;
	/*** 订单金额 ***/
	private String total = "", send_fees = "";
	/*** 订单id ***/
	private String order_id = "";
	/*** 商品信息 **/
	private String goods_name = "";
	/*** 详情类型 **/
	private int mark = 0;
	/** 减去余额，积分后支付的金额 ***/
	private String onlinePay = "";
	/*** 订单编号 **/
	private String order_sn = "";
	/*** 广播者 ***/
	private PayReceiver receiver;

	/**
	 * Handles the three pay_state actions. Success closes the screen with a "pay" result only when
	 * the screen was opened with is_order. Otherwise it opens a list screen and leaves this one
	 * open. Cancel shows its own toast, and any other action shows the failure toast.
	 */
	private class PayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("pay_state_success".equals(intent.getAction())) {
				
				// is_order is read from the launching intent. Result code 0 here differs from the
				// 2 used when no online payment is needed.
				if(getIntent().getBooleanExtra("is_order", false)){
					Intent data = new Intent();
					data.putExtra("pay", true);
					PayActivity.this.setResult(0, data);
					finish();
				}else{
					Intent listIntent;
					// mark 0 goes to the goods list. Any other mark opens MySameCityActivity with
					// mark passed as a string.
					if(mark == 0)
						listIntent = new Intent(context, MineGoodActivity.class);
					else
					{
						listIntent = new Intent(context, MySameCityActivity.class);
						listIntent.putExtra("mark", mark + "");
						listIntent.putExtra("title", getString(R.string.mine_raise));
					}
					startActivity(listIntent);
				}


			} else if ("pay_state_cancel".equals(intent.getAction())) {
				TipUtils.showToast(context, R.string.wx_pay_cancel);
			} else {
				TipUtils.showToast(context, R.string.wx_pay_fa);
			}
		}
	}

	@Override
	protected void initView() {
		// The layout is added to the base activity's container rather than set as the content
		// view.
		View view = View.inflate(context, R.layout.activity_order_pay, null);
		totalTextView = getView(view, R.id.tv_order_price);
		balanceTextView = getView(view, R.id.tv_order_balance);
		integralTextView = getView(view, R.id.tv_order_integral);
		integralEditText = getView(view, R.id.et_order_integral);
		payTextView = getView(view, R.id.tv_order_price_total);

		sureTextView = getView(view, R.id.tv_pay);
		balanceCheckBox = getView(view, R.id.cb_order_balance);
		integralCheckBox = getView(view, R.id.cb_order_integral);
		wechatLayout = getView(view, R.id.ll_wechat);
		wechatCheckBox = getView(view, R.id.cb_order_pay_wechat);
		alipayCheckBox = getView(view, R.id.cb_order_pay_alipay);
		onlineCheckBox = getView(view, R.id.cb_order_pay_online);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		/**
		 * 微信广播
		 */
		receiver = new PayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_state_success");
		filter.addAction("pay_state_cancel");
		filter.addAction("pay_state_failed");
		// On API 33+ the receiver must state whether it is exported. Not exported means only
		// broadcasts from inside the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		backBaseTextView
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.back_line, 0, 0, 0);
		backBaseTextView.setText(R.string.order_check);
		/*** 获取订单金额 **/
		total = getIntent().getStringExtra("total");
		send_fees = getIntent().getStringExtra("send_fees");
		/*** 获取订单id **/
		order_id = getIntent().getStringExtra("order_id");
		/*** 获取详情类型 **/
		mark = getIntent().getIntExtra("mark", 0);
		/*** 获取商品信息 ***/
		goods_name = getIntent().getStringExtra("goods_name");

		// On completion the handler calls onFirstLoadSuccess and setValue.
		getUserInfo();

	}

	@Override
	protected void initListeners() {
		balanceCheckBox.setOnClickListener(this);
		integralCheckBox.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		alipayCheckBox.setOnClickListener(this);
		onlineCheckBox.setOnClickListener(this);
		integralEditText.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击余额
		case R.id.cb_order_balance:
			payTextView.setText(String.format(getString(R.string.order_price_total),
					getOnlinePayMoney()));
			break;
		// 编辑积分
		case R.id.et_order_integral:
			// The points list is built once and reused. Example: user_score 350 gives num 350/100
			// = 3 and the options "0","100","200","300", so only whole hundreds of available
			// points can be chosen.
			if (integralList == null) {
				integralList = new ArrayList<String>();
				int num = 0;
				if(!TextUtils.isEmpty(user_score))
				{
					num = (int) TurnsUtils.getFloat(user_score) / 100;
				}
				// With under 100 points the toast is shown and integralList stays non-null but
				// empty, so later clicks take the else branch.
				if(num == 0)
				{
					TipUtils.showToast(context, R.string.integral_no);
					break;
				}
				
				for (int i = 0; i < num + 1; i++) {
					integralList.add(i, (i * 100) + "");
				}
				showIntegralDialog();
			} else {
				showIntegralDialog();
			}
			break;
		// 使用积分
		case R.id.cb_order_integral:
			 payTextView.setText(String.format(getString(R.string.order_price_total),
			 getOnlinePayMoney()));
			break;
		// 点击微信支付
		case R.id.ll_wechat:
			// Tapping the row flips the WeChat box. Turning it on clears the other two methods, as
			// checking either of them does; turning it off changes nothing else.
			if (wechatCheckBox.isChecked()) {
				wechatCheckBox.setChecked(false);
			} else {
				wechatCheckBox.setChecked(true);
				alipayCheckBox.setChecked(false);
				onlineCheckBox.setChecked(false);
			}
			break;
		// 点击支付宝
		case R.id.cb_order_pay_alipay:
			// Checking Alipay clears the other two methods. Unchecking it leaves them as they are.
			if (alipayCheckBox.isChecked()) {
				wechatCheckBox.setChecked(false);
				onlineCheckBox.setChecked(false);
			}
			break;
		// 在线支付
		case R.id.cb_order_pay_online:
			if (onlineCheckBox.isChecked()) {
				wechatCheckBox.setChecked(false);
				alipayCheckBox.setChecked(false);
			}
			break;
		// 确认支付
		case R.id.tv_pay:
			// Nothing is validated here. The amount, points and balance choice go to the server as
			// they stand.
			payByBalance();
			break;
		default:
			break;
		}
	}

	/**
	 * The handler is created on the main thread when the activity is constructed, so worker-thread
	 * messages are handled on the UI thread. The progress dialog is dismissed first for every
	 * message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消dialog的显示
			dismissProgressDialog();
			// 判断请求码
			switch (msg.what) {
			// This message is sent whatever the server code was, so on failure the default "0.00"
			// or previous values are shown.
			case GET_USER_INFO:
				onFirstLoadSuccess();
				setValue();
				break;
			case BALANCE_PAY:
				// arg1 carries the code returned by JsonParse.getResponceCode for the payment
				// request.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// onlinePay is the server's online_fees. Empty, "0.00" or "0" means the order
					// is fully covered by balance and points.
					if (!TextUtils.isEmpty(onlinePay)
							&& !onlinePay.equals("0.00")
							&& !onlinePay.equals("0")) {
						// 微信支付
						if (wechatCheckBox.isChecked()) {
							WXPayTools.getInstance(context).pay(context,
									order_sn, onlinePay, goods_name);
						}
						// 未选择支付方式
						else {
							TipUtils.showToast(context, R.string.select_pay_way);
						}
					} else {
						TipUtils.showToast(context, R.string.pay_su);
						Intent intent = new Intent();
						intent.putExtra("pay", true);
						setResult(2, intent);
						finish();
					}

					break;
				case 103:
					TipUtils.showToast(context, R.string.pay_state_no);
					break;
				// Codes 104 to 106 map to different messages depending on mark, while 103 and 107
				// do not.
				case 104:
					if (mark == 0)
						TipUtils.showToast(context, R.string.pay_goods_no);
					else
						TipUtils.showToast(context, R.string.pay_crowd_end);
					break;
				case 105:
					if (mark == 0)
						TipUtils.showToast(context, R.string.pay_goods_shelve);
					else
						TipUtils.showToast(context, R.string.pay_num_no);
					break;
				case 106:
					if (mark == 0)
						TipUtils.showToast(context, R.string.pay_num_no);
					else
						TipUtils.showToast(context, R.string.pay_integral_no);
					break;
				case 107:
					TipUtils.showToast(context, R.string.pay_integral_no);
					break;
				default:
					TipUtils.showToast(context, R.string.pay_fa);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void onLoad() {
		// Reloading refetches the balance and points through the same handler path as the first
		// load.
		super.onLoad();
		// 获取用户信息
		getUserInfo();
	}

	/**
	 * 获取用户的积分，余额
	 */
	private void getUserInfo() {
		// The fields are updated only on code 100. GET_USER_INFO is posted in every case, so the
		// handler always runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = MainDataManager.getUserFeesAndIntegral(user_id);
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					user_fees = JsonParse.getResult(result, "result", "user_fees", 1);
					user_score = JsonParse.getResult(result, "result", "user_score", 1);
				}
				handler.sendEmptyMessage(GET_USER_INFO);
			}
		}).start();
	}

	/**
	 * 使用余额支付
	 */
	private void payByBalance() {
		showProgressDialog(R.string.paying);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When no points were picked, or the use-points box is not checked, an empty string
				// is sent.
				String use_score = integralEditText.getText().toString()
						.trim();
				if (!integralCheckBox.isChecked()) {
					use_score = "";
				}
				String is_user_fees = "0";
				// is_user_fees tells the server "1" to apply the balance or "0" not to.
				if (balanceCheckBox.isChecked()) {
					is_user_fees = "1";
				}
				String result = MainDataManager.payByBalance(order_id, use_score,
						is_user_fees,mark);
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				// onlinePay and order_sn keep their previous values unless the code is 100. The
				// handler reads them only in that case.
				if (code == 100) {
					onlinePay = JsonParse.getResult(result, "result", "online_fees",
							1);
					order_sn = JsonParse.getResult(result, "result", "order_sn", 1);
				}
				// The server code travels in arg1 so the handler can choose the message.
				Message msg = handler.obtainMessage();
				msg.what = BALANCE_PAY;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 计算在线支付的金额
	 */
	private String getOnlinePayMoney() {
		// Computes the remaining amount for display, with 100 points counting as 1 unit of money.
		// Example: total 50, balance 30, 1000 points (10): both boxes give 50-30-10 = 10.00,
		// balance only 20.00, points only 40.00, neither 50.00. A total not above the applied
		// amounts gives 0.00.
		float price = 0.0f;
		// 总价格
		float total_Price = Float.valueOf(total);
		// 余额
		float balance = 0.0f;
		if (!TextUtils.isEmpty(user_fees)) {
			balance = Float.valueOf(user_fees);
		}
		// 积分折现
		float integral = 0.0f;
		// The points amount is read even when the points box is unchecked, but it is only used
		// when the box is checked.
		if (!TextUtils.isEmpty(integralEditText.getText().toString().trim())) {
			integral = Float.valueOf(integralEditText.getText().toString()
					.trim()) / 100;
		}

		if (balanceCheckBox.isChecked()) {
			// 订单总额比余额大
			if (total_Price > balance) {
				if (integralCheckBox.isChecked()) {
					// 总额大于余额+积分
					if (total_Price > balance + integral) {
						price = total_Price - balance - integral;
					} else {
						price = 0.0f;
					}
				} else {
					price = total_Price - balance;
				}
			} else {
				price = 0.0f;
			}
		} else {
			if (integralCheckBox.isChecked()) {
				if (total_Price > integral) {
					price = total_Price - integral;
				} else {
					price = 0.0f;
				}
			} else {
				price = total_Price;
			}
		}
		// "#0.00" keeps two decimals and at least one integer digit, so zero prints as "0.00".
		DecimalFormat df = new DecimalFormat("#0.00");

		return df.format(price);
	}

	/**
	 * A new dialog is built each call, sized to two thirds of the screen width and two fifths of
	 * its height. Integer math applies, e.g. width 1080 gives 1080/3*2 = 720.
	 */
	public void showIntegralDialog() {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View inflate = View.inflate(context,
				R.layout.dialog_event_class_list, null);
		ListView integralListView = getView(inflate, R.id.lv_car_color);
		dialog.setContentView(inflate);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(context) / 3 * 2;
		params.height = ScreenUtils.getScreenHeight(context) * 2 / 5;
		dialog.getWindow().setAttributes(params);

		// 加载适配器
		integralListView.setAdapter(new IntegralListAdapter(context,
				integralList));
		dialog.show();
		integralListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen value goes into the edit text, where getOnlinePayMoney and
				// payByBalance read it. The payable label is not recomputed until a checkbox is
				// clicked.
				integralEditText.setText(integralList.get(position));
				dialog.dismiss();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in initValues. Without it the receiver would outlive
		// the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void setValue() {
		totalTextView.setText(String.format(getString(R.string.format_order_price_total), total, send_fees));
		balanceTextView.setText(String.format(getString(R.string.format_order_balance), user_fees));
		integralTextView.setText(String.format(getString(R.string.order_intenral_user), user_score));
		// The payable label starts at the raw total, ignoring any pre-checked boxes until one is
		// clicked.
		payTextView.setText(String.format(getString(R.string.order_price_total), total));
	}

}
