/*
 * Shows one order's details, either a crowdfunding order (mark 0) or a goods order (any other
 * mark). The order is fetched on a worker thread and drawn on the main thread through a Handler.
 * initValues reads order_id and mark from the launching Intent and starts the fetch. On response
 * code 100, the GET_ORDER_DETAIL branch fills the views from model or detailModel. Cancel and
 * confirm-receipt clicks post the new state the same way, through CHAGE or GOOD_CHAGE, then update
 * the cached order_state and redraw. When leaving, the current state and the alter flag go back to
 * the caller as result code 2.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.CrowdOrderDetailModel;
import com.albetia.shopunion.model.GoodsOrderDetailModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 订单详情页
 *
 */
public class OrderDetailActivity extends BaseDataActivity implements
		View.OnClickListener {
	/**
	 * View fields are all found in the layout inflated by initView and are written only from the
	 * main thread, by the handler or by onActivityResult.
	 */
	private TextView stateTextView;
	private TextView snTextView;
	private TextView addTimeTextView;
	private TextView contactTextView;
	private TextView telTextView;
	private TextView addressTextView;
	private TextView nameTextView;
	private TextView priceTextView;
	private TextView buyNumTextView;
	private TextView memoTextView;
	private TextView totalPriceTextView;
	private TextView alterTextView;// 修改按钮
	private TextView payTextView;// 支付按钮

	private LinearLayout locaLayout;
	private LinearLayout goodLayout;

	// mark 0 :众筹 1: 普通商品
	private String order_id = "";
	/**
	 * Selects the data path for the whole screen: 0 uses model and the crowdfunding calls, and
	 * every other value uses detailModel and the goods calls.
	 */
	private int mark = 0;
	/**
	 * What codes of the Handler messages; arg1 of each message carries the server response code.
	 */
	private final int GET_ORDER_DETAIL = 0;
	private final int CHAGE = 2;
	private final int GOOD_CHAGE = 3;
	/**
	 * Filled only when mark is 0; it stays null on the goods path, so it must only be read behind
	 * a mark check.
	 */
	private CrowdOrderDetailModel model;
	private TextView yfPriceTextView;
	/**
	 * Filled only when mark is not 0; it stays null on the crowdfunding path.
	 */
	private GoodsOrderDetailModel detailModel;
	// 订单是否修改过
	private boolean alter = false;

	@Override
	protected void initView() {
		// Inflated with no parent and then added to the container supplied by the base activity,
		// so the base layout's header and back button stay around it.
		View inflate = View.inflate(context,
				R.layout.activity_order_detail, null);
		stateTextView = getView(inflate, R.id.tv_od_order_state);
		snTextView = getView(inflate, R.id.tv_od_order_sn);
		addTimeTextView = getView(inflate, R.id.tv_od_order_add_time);
		contactTextView = getView(inflate, R.id.tv_od_contact);
		telTextView = getView(inflate, R.id.tv_od_order_tel);
		addressTextView = getView(inflate, R.id.tv_od_order_address);
		nameTextView = getView(inflate, R.id.tv_od_name);
		priceTextView = getView(inflate, R.id.tv_od_goods_price);
		buyNumTextView = getView(inflate, R.id.tv_od_buy_num);
		memoTextView = getView(inflate, R.id.tv_od_memo);
		totalPriceTextView = getView(inflate, R.id.tv_od_total_price);
		alterTextView = getView(inflate, R.id.tv_order_detail_alter);
		payTextView = getView(inflate, R.id.tv_order_detail_pay);

		locaLayout = getView(inflate, R.id.ll_order_detail_loca);
		goodLayout = getView(inflate, R.id.ll_order_detail_good);
		yfPriceTextView = getView(inflate, R.id.tv_od_yj_price);
		containerBaseLayout.addView(inflate);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.order_detail);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back_line, 0, 0, 0);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		// A missing extra gives -1, which takes the goods path, not the crowdfunding one.
		mark = intent.getIntExtra("mark", -1);
		getOrderDetail();

	}

	@Override
	protected void initListeners() {
		alterTextView.setOnClickListener(this);
		payTextView.setOnClickListener(this);
		backBaseTextView.setOnClickListener(this);
		locaLayout.setOnClickListener(this);
		goodLayout.setOnClickListener(this);

	}

	/**
	 * Runs the same fetch again, and its reply goes through the same GET_ORDER_DETAIL handling as
	 * the first load.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		getOrderDetail();
	}

	private void getOrderDetail() {

		// The network call runs off the main thread. The model fields are written here and only
		// read after the message is handled, so sendMessage must stay the last step.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				String result;
				if (mark == 0) {
					result = UserDataManger.getCrowdOrderDetail(order_id);
					Log.i("shop", "众筹订单详情==" + result);
					model = ModelUtils.getModel("code", "result", CrowdOrderDetailModel.class, result,
							true);
				}else {
					result = UserDataManger.getGoodsOrderDetail(order_id);
					Log.i("shop", "商品订单详情==" + result);
					detailModel = ModelUtils.getModel("code", "result", GoodsOrderDetailModel.class, result,
							true);
				}

				// The code is read from the raw reply whichever branch ran, so a reply the model
				// parser rejects can still report 100.
				int code = JsonParse.getResponceCode(result);
				msg.what = GET_ORDER_DETAIL;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}

		}).start();

	}

	/**
	 * Created during field initialization, so it is bound to the thread that builds the activity,
	 * the main thread. Every message first dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ORDER_DETAIL:
				switch (msg.arg1) {
				// 100 means success and draws the screen. 102 is treated as a network failure with
				// a toast. Any other code marks the load failed without a toast.
				case 100:
					onFirstLoadSuccess();
					if (mark ==0) {
						setCrowdValuesByModel();
					}else {
						setGoodsValuesByModel();
					}
					
					break;
				case 102:
					onFirstLoadDataFailed();
					showToast(R.string.net_error);
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			case CHAGE:
				switch (msg.arg1) {
				case 100:
					// msg.obj holds the state that was requested. "6" was a cancel; anything else
					// was a confirm receipt, stored as "4". For example, a click in state 3 sends
					// "4", and on success the redraw shows sure_shou_huo with both buttons hidden.
					if (msg.obj.toString().equals("6")) {
						model.setOrder_state("6");
						TipUtils.showToast(context, R.string.cancle_suc);
					} else {
						model.setOrder_state("4");
						TipUtils.showToast(context, R.string.get_good);
					}
					// Tells the back handling that the caller must refresh this order.
					alter = true;

					setCrowdValuesByModel();

					break;
				// These error codes only show a toast, and the cached state is left as it was.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.good_not_sure);
					break;
				case 104:
					TipUtils.showToast(context, R.string.can_not_cancle_good);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				// For any other code, the failure toast is picked by the requested state, cancel
				// or confirm.
				default:
					if (msg.obj.toString().equals("6")) {
						TipUtils.showToast(context, R.string.cancle_fail);
					} else {
						TipUtils.showToast(context, R.string.make_good_sure_fail);
					}
					break;
				}

				break;
			// Same handling as CHAGE, but for goods orders, whose cancel state is "5", and it
			// updates detailModel.
			case GOOD_CHAGE:
				switch (msg.arg1) {
				case 100:
					alter = true;
					if (msg.obj.toString().equals("5")) {
						detailModel.setOrder_state("5");
						TipUtils.showToast(context, R.string.cancle_suc);
					} else {
						detailModel.setOrder_state("4");
						TipUtils.showToast(context, R.string.get_good);
					}
					
					setGoodsValuesByModel();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.good_not_sure);
					break;
				case 104:
					TipUtils.showToast(context, R.string.can_not_cancle_good);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				default:
					// 普通商品取消订单的状态为 5
					if (msg.obj.toString().equals("5")) {
						TipUtils.showToast(context, R.string.cancle_fail);
					} else {
						TipUtils.showToast(context, R.string.make_good_sure_fail);
					}
					break;
				}

			default:
				break;
			}

		};
	};

	/**
	 * 设置众筹信息
	 */
	private void setCrowdValuesByModel() {
		// Both buttons start hidden. State 1 shows both, state 3 only the alter button, and a
		// click on it there sends "4". A code outside 1 to 6 keeps the previous state text.
		alterTextView.setVisibility(View.GONE);
		payTextView.setVisibility(View.GONE);
		switch (TurnsUtils.getInt(model.getOrder_state())) {
		case 1:
			stateTextView.setText(R.string.no_pay);
			alterTextView.setVisibility(View.VISIBLE);
			payTextView.setVisibility(View.VISIBLE);
			alterTextView.setText(getString(R.string.cancel));
			break;
		case 2:
			stateTextView.setText(R.string.is_pay);
			alterTextView.setVisibility(View.GONE);
			payTextView.setVisibility(View.GONE);
			break;
		case 3:
			stateTextView.setText(R.string.is_fa_huo);
			alterTextView.setVisibility(View.VISIBLE);
			alterTextView.setText(getString(R.string.make_good_sure));
			break;
		case 4:
			stateTextView.setText(R.string.sure_shou_huo);
			break;
		case 5:
			stateTextView.setText(R.string.is_finish);
			break;
		case 6:
			stateTextView.setText(R.string.is_no);
			break;
		default:
			break;
		}

		snTextView.setText(model.getOrder_sn());
		Log.i("shop", "num==" + model.getOrder_sn());
		addTimeTextView.setText(model.getAdd_time());
		contactTextView.setText(model.getContact());
		telTextView.setText(model.getTelephone());
		addressTextView.setText(model.getAddress() + model.getAddress_detail());
		nameTextView.setText(model.getCrowd_item_name());
		priceTextView.setText(getString(R.string.qian) + model.getGoods_price());
		buyNumTextView.setText(getString(R.string.cheng) + model.getBuy_num());
		memoTextView.setText(getString(R.string.order_memo) + model.getMemo());
		// Shows the advance fee with the freight in brackets. For advence_fees 20 and
		// logistics_fees 5, the text is "￥20(" + freight label + "￥5)".
		yfPriceTextView.setText("￥" + model.getAdvence_fees() +"("+getString(R.string.freight)+"￥"+model.getLogistics_fees() +")");
		// Same format as the line above, but the total price replaces the advance fee.
		totalPriceTextView.setText("￥" + model.getTotal_price() +"("+getString(R.string.freight)+"￥"+model.getLogistics_fees() +")");
	}
	
	/**
	 * 设置商品信息
	 */
	private void setGoodsValuesByModel() {
		// Same drawing as the crowdfunding version, except that goods states stop at 5, which
		// shows the cancelled text. There is no finished state, and a code outside 1 to 5 keeps
		// the previous state text.
		alterTextView.setVisibility(View.GONE);
		payTextView.setVisibility(View.GONE);
		switch (TurnsUtils.getInt(detailModel.getOrder_state())) {
		case 1:
			stateTextView.setText(R.string.no_pay);
			alterTextView.setVisibility(View.VISIBLE);
			payTextView.setVisibility(View.VISIBLE);
			alterTextView.setText(getString(R.string.cancel));
			break;
		case 2:
			stateTextView.setText(R.string.is_pay);
			alterTextView.setVisibility(View.GONE);
			payTextView.setVisibility(View.GONE);
			break;
		case 3:
			stateTextView.setText(R.string.is_fa_huo);
			alterTextView.setVisibility(View.VISIBLE);
			alterTextView.setText(getString(R.string.make_good_sure));
			break;
		case 4:
			stateTextView.setText(R.string.sure_shou_huo);
			break;
		case 5:
			stateTextView.setText(R.string.is_no);
			break;
		default:
			break;
		}

		snTextView.setText(detailModel.getOrder_sn());
		addTimeTextView.setText(detailModel.getAdd_time());
		contactTextView.setText(detailModel.getContact());
		telTextView.setText(detailModel.getTelephone());
		addressTextView.setText(detailModel.getAddress() + detailModel.getAddress_detail());
		nameTextView.setText(detailModel.getGoods_name());
		priceTextView.setText(getString(R.string.qian) + detailModel.getGoods_price());
		buyNumTextView.setText(getString(R.string.cheng) + detailModel.getBuy_num());
		memoTextView.setText(getString(R.string.order_memo) + detailModel.getMemo());
		yfPriceTextView.setText("￥" + detailModel.getAdvence_fees() +"("+getString(R.string.freight)+"￥"+detailModel.getLogistics_fees() +")");
		totalPriceTextView.setText("￥" + detailModel.getTotal_price()+"("+getString(R.string.freight)+"￥"+detailModel.getLogistics_fees() +")");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Turns the current state into the requested one: 3 becomes "4" to confirm receipt, and 1
		// becomes a cancel ("6" for crowdfunding, "5" for goods). Other states send nothing,
		// matching the fact that the button is shown only in states 1 and 3.
		case R.id.tv_order_detail_alter:
			if (mark ==0) {
				if (model.getOrder_state().equals("3")) {
					chageCrowdState("4");
				} else if (model.getOrder_state().equals("1")) {
					chageCrowdState("6");
				}
			}else {
				if (detailModel.getOrder_state().equals("3")) {
					chageGoodState("4");
				} else if (detailModel.getOrder_state().equals("1")) {
					chageGoodState("5");
				}
			}
			
			break;
		// The pay screen gets the opposite mark value: a crowdfunding order sends 1 and a goods
		// order sends 0. The amount sent as total is the advance fee, not the total price.
		case R.id.tv_order_detail_pay:
			intent.setClass(context, PayActivity.class);
			if (mark==0) {
				intent.putExtra("mark", 1);
				intent.putExtra("total", model.getAdvence_fees());
				intent.putExtra("order_id", model.getOrder_id());
				intent.putExtra("send_fees", model.getLogistics_fees());
				intent.putExtra("goods_name", model.getCrowd_item_name());
				intent.putExtra("is_order", true);
			}else {
				intent.putExtra("mark", 0);
				intent.putExtra("total", detailModel.getAdvence_fees());
				intent.putExtra("order_id", detailModel.getOrder_id());
				intent.putExtra("send_fees", detailModel.getLogistics_fees());
				intent.putExtra("goods_name", detailModel.getGoods_name());
				intent.putExtra("is_order", true);
			}
			
			// Its reply comes back through onActivityResult, which does not check request code 4.
			startActivityForResult(intent, 4);
			break;
		// Opens the map in display-only mode, centred on the order's coordinates and titled with
		// the contact name.
		case R.id.ll_order_detail_loca:
			intent.setClass(context, MapActivity.class);
			intent.putExtra("only_show_map", true);
			if (mark == 0) {
				intent.putExtra("la",model.getLatitude());
				intent.putExtra("lo", model.getLongitude());
				intent.putExtra("title", model.getContact());
			}else {
				intent.putExtra("la",detailModel.getLatitude());
				intent.putExtra("lo", detailModel.getLongitude());
				intent.putExtra("title", detailModel.getContact());
			}
			startActivity(intent);
			break;
		// Opens the item's own page with info_id "0"; type "0" marks crowdfunding and "1" marks
		// goods.
		case R.id.ll_order_detail_good:
			if (mark == 0) {
				intent.setClass(context, CrowdfuningActivity.class);
				intent.putExtra("id", model.getCrowd_item_id());
				intent.putExtra("info_id", "0");
				intent.putExtra("type", "0");
			} else {
				intent.setClass(context, GoodsDetailActivity.class);
				intent.putExtra("id", detailModel.getGoods_id());
				intent.putExtra("info_id", "0");
				intent.putExtra("type", "1");
			}
			startActivity(intent);
			break;
		// Works the same as the hardware back key in onKeyDown. A result is returned only if the
		// detail was loaded; otherwise the activity just finishes.
		case R.id.tv_base_top_back:
			if (model != null || detailModel != null) {
				intent.putExtra("alter", alter);
				if (mark == 0) {
					intent.putExtra("state",model.getOrder_state());
				}else {
					intent.putExtra("state",detailModel.getOrder_state());
				}
				setResult(2, intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is acted on here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// 详情未加载成功时不回传状态
			if (model != null || detailModel != null) {
				intent.putExtra("alter", alter);
				if (mark == 0) {
					intent.putExtra("state",model.getOrder_state());
				}else {
					intent.putExtra("state",detailModel.getOrder_state());
				}
				
				// Result code 2 carries "alter" and "state" so the caller can update its list
				// entry without a new fetch.
				setResult(2, intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The parameter mark hides the field mark; here it is the requested state string, "6" to
	 * cancel or "4" to confirm receipt.
	 */
	private void chageCrowdState(final String mark) {
		// 众筹订单取消的状态为 6
		if (mark.equals("6")) {
			showProgressDialog(R.string.cancle_order);
		} else {
			showProgressDialog(R.string.editing);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread and reads the order id from model, so the detail must
				// already be loaded, which holds because the button only appears after a
				// successful draw.
				String result = UserDataManger
						.updateCrowState(model.getOrder_id(), mark);
				Log.i("shop", "submit==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = CHAGE;
				msg.arg1 = code;
				// The requested state goes with the reply so the handler can tell a cancel from a
				// confirm, both on success and on failure.
				msg.obj = mark;
				handler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * Goods version of the state change. It always shows the editing dialog, and the handler
	 * dismisses it when the GOOD_CHAGE reply arrives.
	 */
	private void chageGoodState(final String mark) {
		TipUtils.showProgressDialog(context, R.string.editing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManger
						.updateGoodState(detailModel.getOrder_id(), mark);
				Log.i("shop", "submit==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GOOD_CHAGE;
				msg.arg1 = code;
				msg.obj = mark;
				handler.sendMessage(msg);
			}

		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data with pay set to true marks the order as paid (state "2") on this
		// screen without a new fetch. The redraw then hides both buttons, and alter makes the back
		// handling report the change.
		if (data != null) {
			boolean pay = data.getBooleanExtra("pay", false);
			if (pay) {
				alter = true;
				if (mark ==0) {
					model.setOrder_state("2");
					setCrowdValuesByModel();
				}else {
					detailModel.setOrder_state("2");
					setGoodsValuesByModel();
				}
			}
		}
	}
}
