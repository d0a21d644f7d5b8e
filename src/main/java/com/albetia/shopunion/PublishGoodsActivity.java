/*
 * Drives a form for publishing a new goods listing or editing an existing one, placing its own
 * layout inside the parent screen's container. Tiered price rows (a quantity and a unit price
 * each) live as inflated views in addlayout; checkInfo reads them and the other inputs into this
 * class's string fields, validates them, then calls editInTheard or publishInTheard. The publish
 * and edit overrides send those same fields through DataManager, so checkInfo must fill them
 * before either is used. Form state survives recreation by being written to a Bundle and rebuilt
 * into a GoodsDetailModel that setValuseByModel applies, the same path used to prefill edit mode.
 */
package com.albetia.shopunion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.imp.GetAddressClickListener;
import com.albetia.shopunion.model.GetPriceModel;
import com.albetia.shopunion.model.GoodsDetailModel;
import com.albetia.shopunion.model.PhotoModel;
import com.albetia.shopunion.model.PriceModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 
 * 发布商品
 * 
 */
public class PublishGoodsActivity extends PublicActivity implements View.OnClickListener {
	/**
	 * Read only at validation time: checked becomes "1" and unchecked "0" in is_new and
	 * is_shelves.
	 */
	private CheckBox newBox;
	private CheckBox shelvesBox;
	private EditText haveNumEditText;
	private EditText startPriceEditText;
	private EditText peisongEditText;
	private EditText payEditText;
	private TextView chooseAddressTxtView;
	private TextView clazzTextView;
	private TextView addPriceTextView;
	private TextView chooseLocationTextView;

	/**
	 * Child 0 is not a price row; every child from index 1 on is an inflated
	 * include_layout_add_price row, which is why the read loops start at 1.
	 */
	private LinearLayout addlayout;

	/**
	 * Assigned only when is_edit is true; edit and addPhoto take the goods id from it.
	 */
	private GoodsDetailModel goodsModel;

	/**
	 * Filled only by the address picker callback or a restored or edited model; checkInfo treats
	 * an empty latitude as "no address chosen".
	 */
	private String latitude = "";
	private String longitude = "";
	private String send_address = "";

	/**
	 * Comma-joined lists built by checkInfo, where position k of limit_buy_nums pairs with
	 * position k of goods_new_prices.
	 */
	private String limit_buy_nums = "";
	private String goods_new_prices = "";
	private String discount = "";
	private String advance_rate = "";
	/**
	 * Flags are sent as the strings "1" or "0", not booleans.
	 */
	private String is_new = "1";
	private String goods_detail = "";
	private String address_detail = "";
	private String logistics_fees = "";
	private String is_shelves = "1";
	private String goods_price = "";
	private String stock_num = "";
	private String goods_name = "";

	private int min_count = 0;
	private float max_price = 0f;

	/**
	 * Reused across submits; checkInfo clears it before each rebuild.
	 */
	private List<GetPriceModel> priceList;

	@Override
	protected void initValues() {
		onFirstLoadSuccess();
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		priceList = new ArrayList<GetPriceModel>();
		maxSize = 4;
		clazz_type = 0;
		otherTextView.setText(R.string.discount);
		backBaseTextView.setText(R.string.publish_goods);
		publishOtherEditText.setHint(R.string.hint_discount);
		View view = View.inflate(context, R.layout.activity_pubish_goods, null);
		newBox = getView(view, R.id.cb_is_new);
		shelvesBox = getView(view, R.id.cb_is_shelves);
		clazzTextView = getView(view, R.id.tv_pg_class);
		haveNumEditText = getView(view, R.id.et_pg_have_num);
		startPriceEditText = getView(view, R.id.et_pg_start_ptice);
		addPriceTextView = getView(view, R.id.tv_pg_add_price);
		peisongEditText = getView(view, R.id.et_pg_peisong);
		payEditText = getView(view, R.id.et_pg_pay_percent);
		chooseAddressTxtView = getView(view, R.id.tv_pg_address);
		chooseLocationTextView = getView(view, R.id.tv_pg_choose_location);
		addlayout = getView(view, R.id.ll_add_price);

		baseAddLayout.addView(view);

		// Edit mode prefills from the passed model. A fresh form (not is_save) gets one empty
		// price row with its delete button hidden, so the list cannot be emptied.
		if (is_edit) {
			goodsModel = (GoodsDetailModel) getIntent().getSerializableExtra("model");
			setValuseByModel(goodsModel);
			publishTecxtView.setText(R.string.sure_edit);
			backBaseTextView.setText(R.string.goods_edit);
		} else if (!is_save) {
			View addview = View.inflate(context, R.layout.include_layout_add_price, null);
			TextView delTextView = getView(addview, R.id.tv_del);
			delTextView.setVisibility(View.GONE);
			addlayout.addView(addview, 1);
			Log.i("cyb", "initValues  addlayout");
			super.initValues();
		}
	}

	@Override
	protected void initListeners() {
		clazzTextView.setOnClickListener(this);
		chooseAddressTxtView.setOnClickListener(this);
		chooseLocationTextView.setOnClickListener(this);
		addPriceTextView.setOnClickListener(this);
		publishTecxtView.setOnClickListener(this);
		super.initListeners();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Rebuilds a GoodsDetailModel from the keys written in onSaveInstanceState, with empty
		// strings for fields that were never saved, and reuses setValuseByModel to refill the
		// form.
		Log.i("cyb", "onRestoreInstanceState");
		if (savedInstanceState != null) {
			Log.i("cyb", "重新设置用户的数据");
			ArrayList<PhotoModel> photo_list = (ArrayList<PhotoModel>) savedInstanceState.getSerializable("photo_list");
			ArrayList<PriceModel> price_list = (ArrayList<PriceModel>) savedInstanceState.getSerializable("price_list");
			for (int i = 0; i < photo_list.size(); i++) {
				Log.i("cyb", "position==" + i + "path==" + photo_list.get(i).getThumb_img());
			}
			GoodsDetailModel infoModel = new GoodsDetailModel(savedInstanceState.getString("class_name"),
					savedInstanceState.getString("class_id"),
					savedInstanceState.getString("goods_detail"), "", "", "",
					"", "", "", savedInstanceState.getString("advance_rate"),
					savedInstanceState.getString("discount"), savedInstanceState.getString("latitude"),
					savedInstanceState.getString("longitude"), savedInstanceState.getString("address_detail"),
					savedInstanceState.getString("send_address"), savedInstanceState.getString("logistics_fees"),
					savedInstanceState.getString("goods_price"), "", savedInstanceState.getString("stock_num"),
					"", "", savedInstanceState.getString("goods_name"), "",
					savedInstanceState.getString("is_new"), savedInstanceState.getString("is_shelves"),
					photo_list, price_list);
			setValuseByModel(infoModel);

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("cyb", "onSaveInstanceState");
		// 存储值
		outState.putString("goods_name", publishNameEditText.getText().toString());
		// Raw widget text is stored, not the validated fields, so unfinished input survives
		// recreation.
		outState.putString("is_new", is_new);
		outState.putString("is_shelves", is_shelves);
		outState.putString("class_name", clazzTextView.getText().toString());
		outState.putString("class_id", class_id);
		outState.putString("stock_num", haveNumEditText.getText().toString());
		outState.putString("goods_price", startPriceEditText.getText().toString());
		// 获得添加的数量
		List<PriceModel> price_list = new ArrayList<PriceModel>();
		// Rows missing either the price or the count are dropped, so a half-filled row is lost on
		// restore.
		for (int i = 1; i < addlayout.getChildCount(); i++) {
			View childView = addlayout.getChildAt(i);
			EditText priceEditText = getView(childView, R.id.et_add_peice);
			EditText countEditText = getView(childView, R.id.et_pg_num);
			String price = priceEditText.getText().toString();
			String count = countEditText.getText().toString();
			if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(count)) {
				price_list.add(new PriceModel(count, price, ""));
			}
		}
		outState.putSerializable("price_list", (Serializable) price_list);
		outState.putString("logistics_fees", peisongEditText.getText().toString());
		outState.putString("advance_rate", payEditText.getText().toString());
		outState.putString("send_address", send_address);
		outState.putString("address_detail", address_detail);
		outState.putString("latitude", latitude);
		outState.putString("longitude", longitude);
		outState.putSerializable("photo_list", (Serializable) imgList);
		outState.putString("goods_detail", publishDetailEditText.getText().toString());
		outState.putString("discount", publishOtherEditText.getText().toString());
	}

	/**
	 * Pushes every model value into the widgets and fields, then calls the parent's initValues.
	 * Flags compare against "1"; any other value unchecks the box.
	 */
	private void setValuseByModel(GoodsDetailModel model) {
		is_new = model.getIs_new();
		is_shelves = model.getIs_shelves();
		if (is_new.equals("1")) {
			newBox.setChecked(true);
		} else {
			newBox.setChecked(false);
		}
		if (is_shelves.equals("1")) {
			shelvesBox.setChecked(true);
		} else {
			shelvesBox.setChecked(false);
		}
		publishNameEditText.setText(model.getGoods_name());

		class_id = model.getClass_id();
		clazzTextView.setText(model.getClass_name());
		haveNumEditText.setText(model.getStock_num());
		startPriceEditText.setText(model.getGoods_price());
		// A single tier is shown without a delete button; with several, every row gets one. Each
		// call inserts at index 1, so rows appear in reverse list order, e.g. tiers [5, 10] show
		// 10 above 5.
		if (model.getPrice_list() != null && model.getPrice_list().size() != 0) {
			if (model.getPrice_list().size() == 1) {
				showAddView(false, model.getPrice_list().get(0));
			} else {
				for (int i = 0; i < model.getPrice_list().size(); i++) {
					showAddView(true, model.getPrice_list().get(i));
				}
			}
		}
		peisongEditText.setText(model.getLogistics_fees());
		payEditText.setText(model.getAdvance_rate());
		send_address = model.getSend_address();
		address_detail = model.getAddress_detail();
		latitude = model.getLatitude();
		longitude = model.getLongitude();
		chooseAddressTxtView.setText(send_address + address_detail);
		// The old list is emptied before the field switches to the model's photo list.
		if (imgList != null) {
			this.imgList.clear();
		}
		imgList = model.getPhoto_list();
		publishDetailEditText.setText(model.getGoods_detail());
		publishOtherEditText.setText(model.getDiscount());
		super.initValues();
	}

	/**
	 * 设置添加价格数量
	 */
	private void showAddView(boolean isShowDel, PriceModel priceModel) {
		// Builds one price row from the model's new price and buy-limit count and wires its delete
		// button.
		View addview = View.inflate(context, R.layout.include_layout_add_price, null);
		TextView delTextView = getView(addview, R.id.tv_del);
		EditText priceEditText = getView(addview, R.id.et_add_peice);
		EditText countEditText = getView(addview, R.id.et_pg_num);
		priceEditText.setText(priceModel.getGoods_new_price());
		countEditText.setText(priceModel.getLimit_buy_num());
		if (!isShowDel) {
			delTextView.setVisibility(View.GONE);
		}
		// The tag lets the shared delete handler find which row to remove.
		delTextView.setTag(addview);
		delTextView.setOnClickListener(this);
		addlayout.addView(addview, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_publih_sure:
			checkInfo();
			break;
		case R.id.tv_pg_class:
			chooseClazz(clazzTextView);
			break;
		case R.id.tv_pg_add_price:
			// In edit mode with exactly one row (child count 2), that row's delete button is
			// revealed before a second row is added. The new row goes in at index 2, just below
			// the first row.
			if (is_edit && addlayout.getChildCount() == 2) {
				View childView = addlayout.getChildAt(1);
				TextView delTextView = getView(childView, R.id.tv_del);
				delTextView.setVisibility(View.VISIBLE);
			}
			View addview = View.inflate(context, R.layout.include_layout_add_price, null);
			TextView delTextView = getView(addview, R.id.tv_del);
			delTextView.setTag(addview);
			delTextView.setOnClickListener(this);
			addlayout.addView(addview, 2);
			break;
		case R.id.tv_pg_address:
			getAddress(0);
			break;
		case R.id.tv_pg_choose_location:
			getAddress(1);
			break;
		case R.id.tv_del:
			// Removes the row stored in the button's tag; in edit mode, if only one row remains,
			// its delete button is hidden again so at least one tier stays.
			View delview = (View) v.getTag();
			addlayout.removeView(delview);
			if (is_edit && addlayout.getChildCount() == 2) {
				View childView = addlayout.getChildAt(1);
				TextView textView = getView(childView, R.id.tv_del);
				textView.setVisibility(View.GONE);
			}

			break;
		}
	}

	/**
	 * 获得地址数据
	 */
	private void getAddress(int type) {
		// Type 0 comes from the address text and 1 from the location text; both write the same
		// location fields.
		chooseAddress(type, new GetAddressClickListener() {

			@Override
			public void GetAddressClickListener(Map<String, String> map) {
				Log.i("cyb", "la==" + map.get("la"));
				Log.i("cyb", "lo==" + map.get("lo"));
				Log.i("cyb", "address==" + map.get("address"));
				// The callback map carries keys "la", "lo", "address" and "detail_address"; the
				// shown text is the address followed by its detail.
				latitude = map.get("la");
				longitude = map.get("lo");
				send_address = map.get("address");
				address_detail = map.get("detail_address");
				chooseAddressTxtView.setText(send_address + address_detail);
			}
		});
	}

	/**
	 * 检测数据是否准确
	 */
	private void checkInfo() {

		// The joined strings are reset so a second submit does not append onto the first one's
		// values.
		limit_buy_nums = "";
		goods_new_prices = "";

		priceList.clear();
		// Rows with an empty price or count are skipped silently; text is converted through
		// TurnsUtils.
		for (int i = 1; i < addlayout.getChildCount(); i++) {
			View childView = addlayout.getChildAt(i);
			EditText priceEditText = getView(childView, R.id.et_add_peice);
			EditText countEditText = getView(childView, R.id.et_pg_num);
			String price = priceEditText.getText().toString();
			String count = countEditText.getText().toString();
			if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(count)) {
				priceList.add(new GetPriceModel(TurnsUtils.getFloat(price), TurnsUtils.getInt(count)));
			}
		}
		// Sorted with GetPriceModel's own ordering; the pairwise checks below rely on this order.
		Collections.sort(priceList);

		goods_price = startPriceEditText.getText().toString();
		stock_num = haveNumEditText.getText().toString();
		goods_name = publishNameEditText.getText().toString();
		goods_detail = publishDetailEditText.getText().toString();
		logistics_fees = peisongEditText.getText().toString();
		discount = publishOtherEditText.getText().toString();
		advance_rate = payEditText.getText().toString();
		// The shelf flag is captured before validation, so it updates even if a later check stops
		// the submit.
		if (shelvesBox.isChecked()) {
			is_shelves = "1";
		} else {
			is_shelves = "0";
		}

		if (TextUtils.isEmpty(goods_name)) {
			showToast(R.string.hint_goods_name);
			return;
		}
		if (TextUtils.isEmpty(class_id)) {
			showToast(R.string.hint_class);
			return;
		}
		if (TextUtils.isEmpty(stock_num)) {
			showToast(R.string.hint_have_num);
			return;
		}
		// Stock must parse to a positive integer, e.g. "0" or an unparseable value is rejected.
		int have_num = TurnsUtils.getInt(stock_num);

		if (have_num <= 0) {
			showToast(R.string.hint_have_num_more_one);
			return;
		}
		if (TextUtils.isEmpty(goods_price)) {
			showToast(R.string.hint_start_price);
			return;
		}
		// 判断两个数量是否相同
		if (priceList.size() > 0) {
			// Each tier's count must be above 1 and not exceed stock; with stock 20, counts 2
			// through 20 pass.
			for (int i = 0; i < priceList.size(); i++) {
				if (priceList.get(i).getCount() <= 1) {
					showToast(R.string.count_min_more);
					return;
				}
				Log.i("cyb", "countList.get(i)==" + priceList.get(i).getCount());
				Log.i("cyb", "have_num==" + have_num);
				if (priceList.get(i).getCount() > have_num) {
					showToast(R.string.max_more_have);
					return;
				}
				// For every later tier j, an equal count is rejected, and otherwise tier i must
				// have a strictly higher price, so in sorted order prices strictly fall. The toast
				// names tier j's count first, then tier i's.
				for (int j = i + 1; j < priceList.size(); j++) {
					if (priceList.get(i).getCount() == priceList.get(j).getCount()) {
						showToast(R.string.count_same);
						return;
					} else if (priceList.get(i).getPrice() <= priceList.get(j).getPrice()) {
						TipUtils.showToast(context, String.format(getString(R.string.price_hint),
								priceList.get(j).getCount(), priceList.get(i).getCount()));
						return;
					}
				}
			}
		}
		// Builds ",a,b" strings; the leading comma is cut below, e.g. counts 5 and 10 give ",5,10"
		// then "5,10".
		for (int i = 0; i < priceList.size(); i++) {
			limit_buy_nums = limit_buy_nums + "," + priceList.get(i).getCount();
			goods_new_prices = goods_new_prices + "," + priceList.get(i).getPrice();

		}
		if (TextUtils.isEmpty(limit_buy_nums)) {
			showToast(R.string.add_price_and_cound);
			return;
		}
		// Runs only after the empty check, so substring(1) always has a leading comma to drop.
		limit_buy_nums = limit_buy_nums.substring(1, limit_buy_nums.length());
		goods_new_prices = goods_new_prices.substring(1, goods_new_prices.length());
		if (newBox.isChecked()) {
			is_new = "1";
		} else {
			is_new = "0";
		}
		if (TextUtils.isEmpty(logistics_fees)) {
			showToast(R.string.hint_peisong_price);
			return;
		}

		if (TextUtils.isEmpty(advance_rate)) {
			showToast(R.string.hint_pay_percent);
			return;
		}
		// The down-payment rate is a fraction; -1 is treated as a parse failure and anything above
		// 1 is rejected, so "0.3" passes while "30" fails.
		float pay = TurnsUtils.getFloat(advance_rate);
		if (pay == -1) {
			showToast(R.string.hint_pay_right_percent);
			return;
		} else if (pay > 1) {
			showToast(R.string.hint_pay_percent_too_big);
			return;
		}
		// An empty latitude means the address picker never returned a location.
		if (TextUtils.isEmpty(latitude)) {
			showToast(R.string.hint_address);
			return;
		}
		if (TextUtils.isEmpty(goods_detail)) {
			showToast(R.string.hint_detail);
			return;
		}
		if (TextUtils.isEmpty(discount)) {
			showToast(R.string.hint_discount);
			return;
		}
		// Only a new listing must have more than one entry in imgList; edits skip this check.
		if (!is_edit && imgList.size() <= 1) {
			showToast(R.string.hint_add_img);
			return;
		}
		// Reached only after every check passes, with all fields filled for publish or edit.
		if (is_edit) {
			editInTheard();
		} else {
			publishInTheard();
		}

	}

	@Override
	protected String publish() {
		// User and city ids come from stored user info rather than the form; DataManager's raw
		// result string is returned unchanged.
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String city_id = UserInfoUtils.getUserInfo(context, "city_id");
		String result = DataManager.publishGoods(latitude, longitude, send_address, limit_buy_nums, goods_new_prices,
				discount, city_id, advance_rate, is_new, goods_detail, address_detail, logistics_fees, is_shelves,
				goods_price, stock_num, user_id, class_id, goods_name, imgList);
		Log.i("cyb", "发布商品结果==" + result);
		return result;
	}

	@Override
	protected String addPhoto(String path) {
		// Adds one photo at the given path to the goods identified by goodsModel.
		String result = DataManager.addGoodsPhoto(goodsModel.getGoods_id(), path);
		Log.i("cyb", "上传图片结果==" + result);
		return result;
	}

	@Override
	protected String edit() {
		// Sends the goods id plus the validated fields but no images or user and city ids. The
		// price and count lists are passed in the opposite order to publishGoods.
		String result = DataManager.editGoods(latitude, longitude, send_address, address_detail, goodsModel.getGoods_id(),
				goods_new_prices, limit_buy_nums, logistics_fees, stock_num, advance_rate, goods_price, is_shelves,
				is_new, discount, goods_detail, class_id, goods_name);
		Log.i("cyb", "商品修改结果==" + result);
		return result;
	}
}
