/*
 * Builds the form for publishing or editing a same-city listing on top of PublicActivity's shared
 * name, detail, extra-text and photo widgets, adding its own layout with type radio buttons,
 * category, count, price, address and start/end time pickers. initValues inflates that layout and,
 * when editing, fills it from the SameCityModel passed in the intent. onSaveInstanceState and
 * onRestoreInstanceState carry the same fields through a Bundle and rebuild a SameCityModel from
 * them. The confirm button runs checkInfo, which copies widget text into the string fields, checks
 * them in a fixed order and then starts editInTheard or publishInTheard. publish, edit and
 * addPhoto override base-class hooks and send the fields that checkInfo collected to DataManager.
 */
package com.albetia.shopunion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.imp.GetAddressClickListener;
import com.albetia.shopunion.model.PhotoModel;
import com.albetia.shopunion.model.SameCityModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.wheelview.TimePopupWindow;
import com.albetia.utils.tools.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 我的发布中的发布同城
 */
public class PublishSameCityActivity extends PublicActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView clazzTextView, chooseAddressTxtView,
			chooseLocationTextView, startTextView, endTextView;
	private EditText numEditText, priceEditText;
	private RadioGroup clazzGroup;
	private RadioButton inButton, outButton, otherButton;
	private LinearLayout otherLayout;
	/**
	 * Values sent to the server. checkInfo refreshes the text-based ones from the widgets.
	 * latitude, longitude, address and addressDetail are set only by the address picker or a
	 * model, and the radio group also changes type, class_id, count and price. type starts as "1",
	 * the same value the in-button case sets. The empty defaults make checkInfo's emptiness checks
	 * fail until each value is filled.
	 */
	private String memo = "", item_detail = "", end_time = "", start_time = "",
			latitude = "", longitude = "", addressDetail = "", address = "",
			same_city_item_name = "", count = "", price = "", type = "1";
	/**
	 * Assigned only in initValues when is_edit is true. The edit branch of onCheckedChanged,
	 * addPhoto and edit all read it.
	 */
	private SameCityModel model;// 同城信息类

	@Override
	protected void initValues() {
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		maxSize = 4;
		clazz_type = 2;
		backBaseTextView.setText(R.string.publish_same_city);
		hintNameTextView.setText(R.string.xiangmu_name);
		publishNameEditText.setHint(R.string.hint_xiangmu_name);
		otherTextView.setText(R.string.join_earn);
		publishOtherEditText.setHint(R.string.hint_join_earn);
		View view = View.inflate(context, R.layout.activity_publish_same_city,
				null);
		clazzGroup = getView(view, R.id.rg_ps_clazz);
		clazzTextView = getView(view, R.id.tv_ps_class);
		numEditText = getView(view, R.id.et_ps_num);
		priceEditText = getView(view, R.id.et_ps_price);
		chooseAddressTxtView = getView(view, R.id.tv_ps_address);
		chooseLocationTextView = getView(view,
				R.id.tv_ps_choose_location);
		startTextView = getView(view, R.id.tv_ps_start_time);
		endTextView = getView(view, R.id.tv_ps_end_time);
		inButton = getView(view, R.id.rb_is_in);
		outButton = getView(view, R.id.rb_is_out);
		otherButton = getView(view, R.id.rb_is_other);
		otherLayout = getView(view, R.id.ll_is_other);
		// The extra layout is attached before any model values are applied, so every widget looked
		// up above already exists in the screen.
		baseAddLayout.addView(view);
		// Editing fills the form from the model. When is_save is set, nothing is done here.
		// Otherwise the base initialisation runs directly. setValuseByModel calls super.initValues
		// itself, so the edit path also reaches it once.
		if (is_edit) {
			model = (SameCityModel) getIntent().getSerializableExtra("model");
			setValuseByModel(model);
			// Comes after setValuseByModel because that method sets the button to the plain
			// confirm text; this replaces it with the edit label.
			publishTecxtView.setText(R.string.sure_edit);// 设置确认修改按钮
			backBaseTextView.setText(R.string.same_city_edit);
		} else if (is_save) {
		} else {
			super.initValues();
		}
	}

	protected void initListeners() {
		clazzTextView.setOnClickListener(this);
		chooseAddressTxtView.setOnClickListener(this);
		chooseLocationTextView.setOnClickListener(this);
		startTextView.setOnClickListener(this);
		endTextView.setOnClickListener(this);
		publishTecxtView.setOnClickListener(this);
		clazzGroup.setOnCheckedChangeListener(this);
		super.initListeners();

	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("cyb", "onSaveInstanceState");
		// Saves what the widgets currently show rather than the string fields, because those
		// fields are refreshed only when checkInfo runs.
		outState.putString("same_city_item_name", publishNameEditText.getText()
				.toString());
		outState.putString("type", type);
		outState.putString("class_name", clazzTextView.getText().toString());
		outState.putString("class_id", class_id);
		outState.putString("count", numEditText.getText().toString());
		outState.putString("price", priceEditText.getText().toString());
		outState.putString("address", address);
		outState.putString("addressDetail", addressDetail);
		outState.putString("longitude", longitude);
		outState.putString("latitude", latitude);
		outState.putString("start_time", startTextView.getText().toString());
		outState.putString("end_time", endTextView.getText().toString());
		outState.putSerializable("photo_list", (Serializable) imgList);
		outState.putString("item_detail", publishDetailEditText.getText()
				.toString());
		outState.putString("memo", publishOtherEditText.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("cyb", "onRestoreInstanceState");
		if (savedInstanceState != null) {
			ArrayList<PhotoModel> photo_list = (ArrayList<PhotoModel>) savedInstanceState
					.getSerializable("photo_list");
			// Positional constructor: the saved values must sit in the slots that the getters used
			// by setValuseByModel read back, and the slots not saved are filled with empty
			// strings.
			SameCityModel model = new SameCityModel(savedInstanceState
					.getString("class_name"), savedInstanceState
					.getString("class_id"), "", "", "", savedInstanceState
					.getString("same_city_item_name"), "", "",
					savedInstanceState.getString("count"),
					savedInstanceState.getString("price"), "", "",
					savedInstanceState.getString("start_time"),
					savedInstanceState.getString("end_time"),
					savedInstanceState.getString("memo"), "", "", "", "", "",
					savedInstanceState.getString("item_detail"),
					savedInstanceState.getString("longitude"),
					savedInstanceState.getString("latitude"),
					savedInstanceState.getString("address"),
					savedInstanceState.getString("addressDetail"),
					savedInstanceState.getString("type"), "", "", photo_list);

			// Restoring reuses the same population path as edit mode, including resetting the
			// button text and running super.initValues.
			setValuseByModel(model);
		}
	}

	/**
	 * 通过model给控件赋值
	 * 
	 * @param model
	 */
	private void setValuseByModel(SameCityModel model) {
		type = model.getType();
		// Maps type 1, 2 and 3 to the in, out and other buttons; other also hides otherLayout, and
		// any other value leaves the radios untouched. The radio is set before class and count are
		// filled. If the group listener is attached, checking fires onCheckedChanged, which clears
		// or resets class_id, the class text and the count, and filling them afterwards keeps the
		// model's values.
		switch (TurnsUtils.getInt(type)) {
		case 1:
			inButton.setChecked(true);
			break;
		case 2:
			outButton.setChecked(true);
			break;
		case 3:
			otherButton.setChecked(true);
			otherLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		publishNameEditText.setText(model.getSame_city_item_name());
		class_id = model.getClass_id();
		clazzTextView.setText(model.getClass_name());
		numEditText.setText(model.getCount());
		priceEditText.setText(model.getPrice());
		address = model.getAddress();
		addressDetail = model.getAddressDetail();
		latitude = model.getLatitude();
		longitude = model.getLongitude();
		// The two parts are joined with no separator, so "A" and "B" display as "AB".
		chooseAddressTxtView.setText(address + addressDetail);
		startTextView.setText(model.getStart_time());
		endTextView.setText(model.getEnd_time());
		imgList = model.getPhoto_list();
		publishDetailEditText.setText(model.getItem_detail());
		publishOtherEditText.setText(model.getMemo());
		publishTecxtView.setText(getString(R.string.sure));// 设置确认按钮
		// Runs the base initialisation only after imgList has been replaced by the model's photo
		// list.
		super.initValues();
	}

	/**
	 * 选择时间的弹窗
	 */
	private void showSelectTimeWindow(final TextView textView) {
		TimePopupWindow timePopupWindow = new TimePopupWindow(context,
				TimePopupWindow.Type.ALL);
		timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// Uses the same pattern that checkInfo parses the start and end text with, so the
				// two must stay identical.
				String format = FormatUtils.getFormatDateString(
						"yyyy-MM-dd HH:mm:ss", date);
				textView.setText(format);
			}
		});
		// Opens at the bottom of the base layout with the current time as the starting selection.
		timePopupWindow.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0,
				new Date());
	}

	/**
	 * 选择内部、外部或其他类型
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every type change first resets the category and count. Editing restores the model's
		// values, and a new listing clears them so a category chosen under one type is not kept
		// under another.
		if (is_edit) {
			class_id = model.getClass_id();
			clazzTextView.setText(model.getClass_name());
			count = model.getCount();
			numEditText.setText(count);
		} else {
			class_id = "";
			clazzTextView.setText("");
			count = "";
			numEditText.setText(count);
		}
		switch (checkedId) {
		case R.id.rb_is_in:
			type = "1";
			otherLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_is_out:
			type = "2";
			otherLayout.setVisibility(View.VISIBLE);
			break;
		// The other type needs no category, count or price. Fixed values "0", "0" and "0.0" are
		// set so checkInfo's emptiness checks pass, since checkInfo skips reading those two
		// widgets while this button is checked.
		case R.id.rb_is_other:
			otherLayout.setVisibility(View.GONE);
			type = "3";
			class_id = "0";
			count = "0";
			price = "0.0";
			break;

		default:
			break;
		}

	}

	@Override
	protected String publish() {
		// City and user ids come from stored user info. Every other argument is the value
		// checkInfo last copied in, so this must only run after a successful check.
		String city_id = UserInfoUtils.getUserInfo(context, "city_id");
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String result = DataManager.publishseamCity(city_id, memo, item_detail,
				end_time, start_time, latitude, longitude, addressDetail,
				address, price, same_city_item_name, count, class_id, type,
				user_id, imgList);
		Log.i("cyb", "发布同城  result==" + result);
		return result;
	}

	/**
	 * 点击地图
	 */
	private void getAddress(int type) {
		// The int from onClick goes to chooseAddress unchanged. Both choices end in the same
		// callback, which stores the map's la, lo, address and detail_address entries. latitude is
		// what checkInfo tests to decide whether an address was picked.
		chooseAddress(type, new GetAddressClickListener() {

			@Override
			public void GetAddressClickListener(Map<String, String> map) {
				Log.i("cyb", "la==" + map.get("la"));
				Log.i("cyb", "lo==" + map.get("lo"));
				Log.i("cyb", "address==" + map.get("address"));
				latitude = map.get("la");
				longitude = map.get("lo");
				address = map.get("address");
				addressDetail = map.get("detail_address");
				chooseAddressTxtView.setText(address + addressDetail);
			}
		});
	}

	/*
	 * 发布信息验证
	 */
	private void checkInfo() {
		memo = publishOtherEditText.getText().toString();
		item_detail = publishDetailEditText.getText().toString();
		end_time = endTextView.getText().toString();
		start_time = startTextView.getText().toString();
		same_city_item_name = publishNameEditText.getText().toString();
		// With the other type checked, count and price keep the "0" and "0.0" set by
		// onCheckedChanged instead of the hidden widgets' text.
		if (!otherButton.isChecked()) {
			count = numEditText.getText().toString();
			price = priceEditText.getText().toString();
		}
		// Checks run in order and stop at the first failure with its toast. Only when all pass
		// does a save thread start.
		if (TextUtils.isEmpty(same_city_item_name)) {
			showToast(R.string.hint_xiangmu_name);
		} else if (TextUtils.isEmpty(class_id)) {
			showToast(R.string.hint_class);
		} else if (TextUtils.isEmpty(count)) {
			showToast(R.string.hint_need_num);
		} else if (!otherButton.isChecked() && TurnsUtils.getInt(count) <= 0) {
			showToast(R.string.hint_need_num_more_one);
		} else if (TextUtils.isEmpty(price)) {
			showToast(R.string.hint_goods_price);
		} else if (TextUtils.isEmpty(latitude)) {
			showToast(R.string.hint_address);
		} else if (TextUtils.isEmpty(start_time)) {
			showToast(R.string.hint_satrt_time);
		} else {
			Log.i("cyb", "start_time==" + start_time);
			Date start = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss",
					start_time);
			Log.i("cyb", "start==" + start);
			// The start must be strictly later than now; picking the current minute fails once
			// that moment has passed.
			if (start.getTime() <= System.currentTimeMillis()) {
				showToast(R.string.hint_start_later);
			} else if (TextUtils.isEmpty(end_time)) {
				showToast(R.string.hint_end_time);
			} else {
				Date end = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss",
						end_time);
				// Equal start and end times are rejected; for example, 10:00 to 10:00 fails, and
				// 10:00 to 10:01 passes.
				if (end.getTime() <= start.getTime()) {
					showToast(R.string.hint_end_later);
				} else if (!is_edit && imgList.size() <= 1) {
					showToast(R.string.hint_add_img);
				} else if (TextUtils.isEmpty(item_detail)) {
					showToast(R.string.hint_detail);
				} else if (TextUtils.isEmpty(memo)) {
					showToast(R.string.hint_join_earn);
				} else {
					if (is_edit) {
						editInTheard();
					} else {
						publishInTheard();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_publih_sure:// 发布同城
			checkInfo();
			break;
		case R.id.tv_ps_class:// 选择分类
			chooseClazz(clazzTextView);
			break;
		case R.id.tv_ps_address:
			// 0 comes from the address text and 1 from the location button.
			getAddress(0);
			break;
		case R.id.tv_ps_choose_location:
			getAddress(1);
			break;
		case R.id.tv_ps_start_time:
			showSelectTimeWindow(startTextView);
			break;
		case R.id.tv_ps_end_time:
			showSelectTimeWindow(endTextView);
			break;
		default:
			break;
		}
	}

	@Override
	protected String addPhoto(String path) {
		// Uploads against the existing item id from model.
		String result = DataManager.addSeamCityPhoto(
				model.getSame_city_item_id(), path);
		Log.i("cyb", "同城上传图片结果==" + result);
		return result;
	}

	@Override
	protected String edit() {
		// Sends the fields collected by checkInfo plus the item id of the listing being edited.
		String result = DataManager.editCity(latitude, longitude, addressDetail,
				address, memo, item_detail, end_time, start_time, price, count,
				type, class_id, same_city_item_name,
				model.getSame_city_item_id());
		Log.i("cyb", "同城修改结果==" + result);
		return result;
	}
}
