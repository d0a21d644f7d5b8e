/*
 * Builds an order confirmation screen for either a goods item (type 0) or a crowdfunding item (any
 * other type), both passed in as a serialized "model" extra. initValues reads the model and
 * derives price, quantity bounds and fees in setValuesByModel, then fetches a default address on a
 * worker thread. Edits to the quantity field, the plus and minus buttons and a chosen address all
 * lead to showByCount, which recomputes the totals. The confirm button checks address, quantity
 * and agreement, then toOrder posts the order on a worker thread. Both network calls report back
 * through one Handler on the UI thread, which on success opens PayActivity with the up-front
 * amount.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.model.AddressModel;
import com.albetia.shopunion.model.CrowdDetailModel;
import com.albetia.shopunion.model.GetPriceModel;
import com.albetia.shopunion.model.GoodsDetailModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下单
 */
public class ToOrderActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
	private TextView nameTextView,priceTextView,minusTextView,addTextView,addAdressTextView,
	contactTextView,telTextView,addressTextView,orderPriceTextView,payTextView,payLaterTextView,agreeTextView,
	sureTextView,isCrowdTextView;
	private EditText otherEditText,countEditText;
	private CheckBox box;
	private RelativeLayout addressLayout;
	/**
	 * type 0 means goods and any other value means crowdfunding. count is the current quantity and
	 * is re-read from the quantity field on every text change. minCount and maxCount limit it only
	 * when confirming, not while editing. totalCount and finishCount are used only for
	 * crowdfunding items.
	 */
	private int type=0,count=1,minCount=1,maxCount = 1,totalCount=1,finishCount=1;
	/**
	 * price is the unit price for the current quantity, youfei is the logistics fee added once per
	 * order, and advanceRate is the fraction of the goods amount paid up front.
	 */
	private float youfei =0,price=0,advanceRate=0;
	private int priceIndex = 0;
	/**
	 * id holds the goods or crowd item id and must be set by setValuesByModel before
	 * getDefaultAddress or goToChooseAddress sends it. buy_num and memo are filled only when the
	 * confirm button is tapped.
	 */
	private String address_id="",memo="",buy_num="",id="";
	/**下单及获取默认地址的消息类型*/
	private final int TO_ORDER = 0,GET_FREES = 1;
	/**
	 * Recomputed by showByCount and passed to PayActivity as the total, so it must match the
	 * current quantity when an order succeeds.
	 */
	private float first_pay = 0;
	/**存放自营的模型*/
	private GoodsDetailModel goodsModel;
	/**存放众筹的模型*/
	private CrowdDetailModel crowdfundingModel;
	/**存放阶梯价格的集合*/
	private List<GetPriceModel> priceList;
	
	/**
	 * Created on the UI thread, so messages sent from the worker threads in getDefaultAddress and
	 * toOrder are handled there and may update views. arg1 carries the server response code.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including address results, which are sent without a progress
			// dialog being shown.
			dismissProgressDialog();
			switch (msg.what) {
			case TO_ORDER:
				// Codes 103 to 106 show different messages depending on whether a goods or a
				// crowdfunding item is being ordered.
				switch (msg.arg1) {
				case -1://网络错误
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.order_su);
					// The payment screen receives the up-front amount and fee as strings, along
					// with the order id parsed in toOrder and the item kind as mark.
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("total", first_pay+"");
					intent.putExtra("send_fees", youfei+"");
					intent.putExtra("order_id", (String)msg.obj);
					intent.putExtra("mark", type);
					if (type == 0) {
						intent.putExtra("goods_name", goodsModel.getGoods_name());
					}else {
						intent.putExtra("goods_name", crowdfundingModel.getCrowd_item_name());
					}
					startActivity(intent);
					break;
				case 101:
					showToast(R.string.order_fa);
					break;
				case 103://库存不足
					if (type == 0) {
						showToast(R.string.no_goods);
					}else {
						showToast(R.string.action_end);
					}
					break;
				case 104://未审核通过
					if (type == 0) {
						showToast(R.string.goods_no_check);
					}else {
						showToast(R.string.count_not_enough);
					}
					break;
				case 105://已下架
					if (type == 0) {
						showToast(R.string.goods_down);
					}else {
						showToast(R.string.buy_min);
					}
					break;
				case 106:
					if (type == 0) {
						showToast(R.string.goods_down);
					}else {
						showToast(R.string.buy_max);
					}
					break;
				case 107:
					showToast(R.string.have_join);
					break;
				default:
					showToast(R.string.order_fa);
					break;
				}
				break;
			case GET_FREES:
				// Only a 100 response fills in the address. Otherwise the add-address prompt stays
				// visible and address_id stays empty, which blocks confirming.
				if (msg.arg1 == 100) {
					AddressModel addressModel = (AddressModel) msg.obj;
					address_id = addressModel.getAddress_id();
					contactTextView.setText(addressModel.getContact());
					telTextView.setText(addressModel.getTelephone());
					addressTextView.setText(addressModel.getAddress()+addressModel.getAddress_detail());
					// The address's logistics fee replaces the one read from the item model, so
					// the totals are recomputed right after.
					youfei = TurnsUtils.getFloat(addressModel.getLogistics_fees());
					addAdressTextView.setVisibility(View.GONE);
					addressLayout.setVisibility(View.VISIBLE);
					showByCount();
				}
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void initView() {
		Log.i("cyb", "initView");
		View view = View.inflate(context, R.layout.activity_to_order, null);
		nameTextView = getView(view, R.id.tv_goods_name);
		priceTextView = getView(view, R.id.tv_order_goods_price);
		minusTextView = getView(view, R.id.tv_order_minus);
		addTextView = getView(view, R.id.tv_order_add);
		addAdressTextView = getView(view, R.id.tv_to_choose_address);
		contactTextView = getView(view, R.id.tv_people_name);
		telTextView = getView(view, R.id.tv_people_tel);
		addressTextView = getView(view, R.id.tv_address);
		addressLayout = getView(view, R.id.rl_address);
		orderPriceTextView = getView(view, R.id.tv_order_price);
		payTextView = getView(view, R.id.tv_order_pay);
		payLaterTextView = getView(view, R.id.tv_order_latter_pay);
		otherEditText = getView(view, R.id.et_order_other);
		box = getView(view, R.id.cb_agree);
		agreeTextView = getView(view, R.id.tv_agree);
		sureTextView = getView(view, R.id.tv_sure_to_pay);
		countEditText = getView(view, R.id.et_order_count);
		isCrowdTextView = getView(view, R.id.tv_is_crowd);
		containerBaseLayout.addView(view);
	}
	@Override
	protected void initValues() {
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back_line, 0, 0, 0);
		backBaseTextView.setText(R.string.sure_info);
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			goodsModel = (GoodsDetailModel) getIntent().getSerializableExtra("model");
			box.setChecked(true);
			isCrowdTextView.setVisibility(View.GONE);
			agreeTextView.setText(R.string.agree_invest);
		}else {
			crowdfundingModel = (CrowdDetailModel) getIntent().getSerializableExtra("model");
			agreeTextView.setText(R.string.agree_crowd);
		}
		// setValuesByModel must run first because it sets id, which getDefaultAddress sends to the
		// server.
		setValuesByModel();
		getDefaultAddress();
	}
	@Override
	protected void initListeners() {
		minusTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		addAdressTextView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		agreeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		countEditText.addTextChangedListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x03 is the request code used by goToChooseAddress. A cancelled pick leaves the current
		// address and fee unchanged.
		if (requestCode == 0x03 && resultCode == RESULT_OK) {
			AddressModel model = (AddressModel) data.getSerializableExtra("model");
			address_id = model.getAddress_id();
			contactTextView.setText(model.getContact());
			telTextView.setText(model.getTelephone());
			addressTextView.setText(model.getAddress()+model.getAddress_detail());
			addAdressTextView.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
			youfei = TurnsUtils.getFloat(model.getLogistics_fees());
			Log.i("cyb", "youfei==" + youfei);
			showByCount();
		}
	}
	/**获取默认地址*/
	private void getDefaultAddress(){
		Log.i("cyb", "getDefaultAddress");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String mark;
				// The mark is "1" for goods and "0" for crowdfunding, the same mapping that
				// goToChooseAddress uses.
				if (type == 0) {
					mark = "1";
				}else {
					mark = "0";
				}
				String result = DataManager.getDefaultAddress(mark, id, "1", UserInfoUtils.getUserInfo(context, "user_id"));
				Log.i("cyb", "获默认地址结果===" + result);
				AddressModel addressModel = ModelUtils.getModel("code", "result", AddressModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_FREES;
				msg.arg1 = code;
				msg.obj = addressModel;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**根据数据设置值*/
	private void setValuesByModel(){
		Log.i("cyb", "setValuesByModel");
		if (type == 0) {
			nameTextView.setText(goodsModel.getGoods_name());
			priceTextView.setText(goodsModel.getGoods_price());
			youfei = TurnsUtils.getFloat(goodsModel.getLogistics_fees());
			advanceRate = TurnsUtils.getFloat(goodsModel.getAdvance_rate());
			id = goodsModel.getGoods_id();
			priceList = new ArrayList<GetPriceModel>();
			// When the goods has tiered prices, each tier's threshold quantity and price are
			// collected, along with the base price at threshold 0. The list is then sorted by
			// GetPriceModel's own ordering, so it always has at least two entries.
			if (goodsModel.getPrice_list() != null && goodsModel.getPrice_list().size() != 0) {
				for (int i = 0; i < goodsModel.getPrice_list().size(); i++) {
					int count = TurnsUtils.getInt(goodsModel.getPrice_list().get(i).getLimit_buy_num()) ;
					float price = TurnsUtils.getFloat(goodsModel.getPrice_list().get(i).getGoods_new_price());
					priceList.add(new GetPriceModel(price, count));
				}
				priceList.add(new GetPriceModel(TurnsUtils.getFloat(goodsModel.getGoods_price()), 0));
				Collections.sort(priceList);
				// The starting quantity and price come from the second entry after sorting. If
				// that threshold is above the stock, the base price applies and the quantity falls
				// back to the stock. For example, a tier at 10 units with 6 in stock gives
				// minCount 6 at the base price.
				minCount = priceList.get(1).getCount();
				Log.i("cyb", "minCount==" + minCount);
				int have_count = TurnsUtils.getInt(goodsModel.getStock_num());
				if (minCount > have_count) {
					price = TurnsUtils.getFloat(goodsModel.getGoods_price());
					minCount = have_count;
				}else {
					price = priceList.get(1).getPrice();
				}
				// Repeats the stock cap from the branch above, so on this path minCount never
				// exceeds the stock.
				minCount = minCount>have_count?have_count:minCount;
				count = minCount;
				// For goods, the upper limit is the stock.
				maxCount = have_count;
			} else {
				// Without a price list the goods' own price applies, from 1 up to the stock.
				price = TurnsUtils.getFloat(goodsModel.getGoods_price());
				// On this path count and minCount keep their initial value of 1, and priceList
				// stays empty, so afterTextChanged never changes price.
				maxCount = TurnsUtils.getInt(goodsModel.getStock_num());
			}
		}else {
			nameTextView.setText(crowdfundingModel.getCrowd_item_name());
			priceTextView.setText(crowdfundingModel.getGoods_price());
			youfei = TurnsUtils.getFloat(crowdfundingModel.getLogistics_fees());
			price = TurnsUtils.getFloat(crowdfundingModel.getGoods_price());
			advanceRate = TurnsUtils.getFloat(crowdfundingModel.getAdvance_rate());
			minCount = TurnsUtils.getInt(crowdfundingModel.getMin_buy_num());
			maxCount = TurnsUtils.getInt(crowdfundingModel.getMax_buy_num());
			totalCount = TurnsUtils.getInt(crowdfundingModel.getTotal_num());
			finishCount = TurnsUtils.getInt(crowdfundingModel.getFinish_num());
			id = crowdfundingModel.getCrowd_item_id();
			//防止最小份数>剩余份数的情况
			minCount = minCount >= totalCount-finishCount?totalCount-finishCount:minCount;
			// If no shares remain, the cap above gives 0, which is raised to 1. For example, a
			// minimum of 5 with 100 total and 98 finished gives 2, and with 100 finished gives 1.
			minCount = minCount == 0?1:minCount;
			count = minCount;
		}
		//显示更改
		countEditText.setText(minCount+"");
		showByCount();
	}
	
	/**去下单*/
	private void toOrder(){
		showProgressDialog(R.string.ordering);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result;
				// The order endpoint depends on the item kind. buy_num and memo were captured by
				// onClick just before this thread started.
				if (type == 0) {
					result = DataManager.toOrderGoods(address_id, memo, user_id, buy_num, id);
				}else {
					result = DataManager.toOrderZhognchou(address_id, memo, user_id, buy_num, id);
				}
				int code = JsonParse.getResponceCode(result);
				String orderId = "";
				// The order id is parsed only for a 100 response. For any other code the Handler
				// receives an empty string and shows a message instead.
				if (code == 100) {
					orderId = JsonParse.getResult(result, "result", "order_id", 1);
				}
				Log.i("cyb", "result==" + result);
				Message msg = handler.obtainMessage();
				msg.what = TO_ORDER;
				msg.arg1 = code;
				msg.obj = orderId;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**根据输入框显示*/
	private void showByCount(){
		Log.i("cyb", "showByCount==" + count);
		// Worked example with price 10, count 3, fee 5 and rate 0.3: the total is 35, the up-front
		// amount is 10*3*0.3+5 = 14, and the later amount is 21. The whole fee is paid up front,
		// and each figure is rounded to two decimals before it is shown.
		float allMoney = price*count+youfei;
		allMoney = getfloat(allMoney);
		first_pay = price*count*advanceRate+youfei;
		first_pay = getfloat(first_pay);
		float latter_pay = allMoney-first_pay;
		latter_pay = getfloat(latter_pay);
		priceTextView.setText("\u00a5"+price);
		orderPriceTextView.setText(String.format(getString(R.string.order_money), allMoney+"",youfei+""));
		payTextView.setText(String.format(getString(R.string.order_money), first_pay+"",youfei+""));
		payLaterTextView.setText("\u00a5"+latter_pay);
		// Keeps the cursor at the end of the quantity text after each update.
		countEditText.setSelection(countEditText.getText().toString().length());
	}
	/**改格式保留两位小数*/
	private float getfloat(float sum){
		// Rounds by formatting to two decimals and parsing the result back through
		// TurnsUtils.getFloat. For example, 0.3333 becomes "0.33" and then 0.33.
		DecimalFormat df = new DecimalFormat("#0.00");
		return TurnsUtils.getFloat(df.format(sum));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_minus:
			// Decrementing stops at 0. The new text triggers afterTextChanged, which re-reads
			// count, picks the tier price again and refreshes the totals. The minimum is enforced
			// only on confirm.
			if (count != 0) {
				count--;
				countEditText.setText(count+"");
			}
			break;
		case R.id.tv_order_add:
			// There is no upper limit while editing; a count above maxCount is rejected only when
			// confirming.
			count++;
			countEditText.setText(count+"");
			break;
		case R.id.rl_address:
		case R.id.tv_to_choose_address:
			goToChooseAddress();
			break;
		case R.id.tv_agree:
			Intent intent = new Intent();
			intent.setClass(context, UsingHelpActivity.class);
			// mark 5 makes UsingHelpActivity fetch its page URL from the server instead of loading
			// a passed URL.
			intent.putExtra("mark", 5);
			if (type == 0) {
				intent.putExtra("title", getString(R.string.invest));
			}else {
				intent.putExtra("title", getString(R.string.crowd_invest));
			}
			startActivity(intent);
			break;
		case R.id.tv_sure_to_pay:
			buy_num = count+"";
			memo = otherEditText.getText().toString();
			// Checks run in this order: address chosen, count at least minCount, count at most
			// maxCount, agreement ticked. The first failure shows a message and nothing is sent.
			if (TextUtils.isEmpty(address_id)) {
				showToast(R.string.choose_address);
				return;
			}
			if (count < minCount) {
				TipUtils.showToast(context, String.format(getString(R.string.hint_min_count_show), minCount));
				return;
			}
			// Both branches apply the same upper limit and differ only in the message string
			// shown.
			if (type == 0) {
				if (count > maxCount) {
					TipUtils.showToast(context, String.format(getString(R.string.count_not_enough_show), maxCount));
					return;
				}
			}else {
				if (count > maxCount ) {
					TipUtils.showToast(context, String.format(getString(R.string.hint_max_count_show), maxCount));
					return;
				}
			}
			if (!box.isChecked()) {
				showToast(R.string.hint_agree_invest);
				return;
			}
			toOrder();
			break;
		default:
			break;
		}
	}
	/**去选择地址*/
	private void goToChooseAddress(){
		String mark;
		if (type == 0) {
			mark = "1";
		}else {
			mark = "0";
		}
		Intent intent = new Intent();
		intent.setClass(context, AddressListActivity.class);
		intent.putExtra("index", 0);
		intent.putExtra("key_id", id);
		intent.putExtra("mark", mark);
		// The result arrives in onActivityResult under request code 0x03.
		startActivityForResult(intent, 0x03);
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int length) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		count = TurnsUtils.getInt(s.toString());
		Log.i("cyb", "s=="+s);
		// For goods, the last entry in list order whose threshold is at most the new count sets
		// the price. The base entry has threshold 0, so it matches any count of 0 or more.
		// Crowdfunding items keep their single price.
		if (type == 0) {
			for (int i = 0; i < priceList.size(); i++) {
				if (count >= priceList.get(i).getCount()) {
					price = priceList.get(i).getPrice();
				}
			}
		}
		showByCount();
	}
}
