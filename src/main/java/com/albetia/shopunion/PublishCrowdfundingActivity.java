/*
 * Builds the crowdfunding publish form by adding its own fields to the shared form inherited from
 * PublicActivity. The form starts empty, or is filled from a CrowdDetailModel passed in the intent
 * when editing, or from a saved Bundle after the activity is recreated. Both the edit path and the
 * restore path fill the views through setValuesByModel. Category, address and time pickers write
 * their results back into the views and the address fields. The publish button runs checkInfo,
 * which copies every view into the string fields, validates them in a fixed order and then hands
 * off to editInTheard or publishInTheard. The publish, edit and addPhoto overrides send those
 * fields through DataManager.
 */
package com.albetia.shopunion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.imp.GetAddressClickListener;
import com.albetia.shopunion.model.CrowdDetailModel;
import com.albetia.shopunion.model.PhotoModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.wheelview.TimePopupWindow;
import com.albetia.utils.tools.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 发布众筹的activity
 */
public class PublishCrowdfundingActivity extends PublicActivity implements View.OnClickListener {
	/**
	 * minNumTextView and maxNumTextView are bound to the et_pc_min and et_pc_max views but typed
	 * as TextView, which is enough because they are only read and written through getText and
	 * setText.
	 */
	private TextView clazzTextView, chooseAddressTxtView, chooseLocationTextView, startTextView, endTextView,
			sendTextView, minNumTextView, maxNumTextView;// 保存了分类名字，发货地址，发货地址，开始时间，结束时间，发货时间
	/**
	 * Holds "1" or "0": checkInfo sets it from the checkbox and setValuesByModel sets it from the
	 * model, and it is sent to the server as this string.
	 */
	private String is_new = "1";// 是否新旧,默认是好的
	private EditText numEditText, priceEditText, peisongEditText, payEditText;// 需众数量，商品价格，配送价格，预付比例
	private CheckBox box;
	/**
	 * These strings are filled only at the start of checkInfo, so publish and edit send whatever
	 * the views held when publish was last pressed.
	 */
	private String memo = "", item_deail = "", arrive_time = "", end_time = "", start_time = "", // 回报详情
			// 项目介绍
			// 发货时间
			// 结束时间
			// 开始时间
			advance_rate = "", logistics_fees = "", min_buy_num = "", max_buy_num = "", // 预付比例
			// 配送费用
			// 最少购买量
			// 最多购买量
			goods_price = "", total_num = "", crowd_item_name = "";// 商品价格,需众数量,项目名称
	private CrowdDetailModel model;
	/**
	 * Only the address picker callback and setValuesByModel set these; checkInfo's sole address
	 * check is that latitude is non-empty.
	 */
	private String latitude = "", longitude = "", address_detail = "", send_address = "";// 纬度，经度，发货详细地址,发货地址

	@Override
	protected void initValues() {
		// This must be read before the branch below, which decides whether the form is filled from
		// the intent's model.
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		maxSize = 8;
		clazz_type = 1;// 设置分类类型
		// 设置相关的名字
		backBaseTextView.setText(R.string.publish_crowdfuning);
		hintNameTextView.setText(R.string.xiangmu_name);
		publishNameEditText.setHint(R.string.hint_xiangmu_name);
		otherTextView.setText(R.string.join_earn);
		publishOtherEditText.setHint(R.string.hint_join_earn);

		// 添加视图到容器
		View view = View.inflate(context, R.layout.activity_pubish_crowdfunding, null);
		box = getView(view, R.id.cb_is_new);
		clazzTextView = getView(view, R.id.tv_pc_class);
		numEditText = getView(view, R.id.et_pc_num);
		priceEditText = getView(view, R.id.et_pc_price);
		minNumTextView = getView(view, R.id.et_pc_min);
		maxNumTextView = getView(view, R.id.et_pc_max);
		peisongEditText = getView(view, R.id.et_pc_peisong);
		payEditText = getView(view, R.id.et_pc_pay_percent);
		chooseAddressTxtView = getView(view, R.id.tv_pc_address);
		chooseLocationTextView = getView(view, R.id.tv_pc_choose_location);
		startTextView = getView(view, R.id.tv_pc_start_time);
		endTextView = getView(view, R.id.tv_pc_end_time);
		sendTextView = getView(view, R.id.tv_pc_send_time);
		baseAddLayout.addView(view);
		// 判断是否处于编辑状态
		if (is_edit) {
			// model is assigned only here, and addPhoto and edit read its crowd item id, so they
			// depend on this edit-mode branch having run.
			model = (CrowdDetailModel) getIntent().getSerializableExtra("model");
			setValuesByModel(model);
			publishTecxtView.setText(R.string.sure_edit);
			backBaseTextView.setText(R.string.crowd_edit);
		} else if (!is_save) {
			super.initValues();
		}
	}

	@Override
	protected void initListeners() {
		// 给标签和时间选择添加点击事件
		clazzTextView.setOnClickListener(this);
		chooseAddressTxtView.setOnClickListener(this);
		chooseLocationTextView.setOnClickListener(this);
		startTextView.setOnClickListener(this);
		endTextView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		// 发布文本添加点击事件
		publishTecxtView.setOnClickListener(this);
		// The inherited listeners are attached after this class's own listeners.
		super.initListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each key written here must match a key read in onRestoreInstanceState, or that field
		// comes back null.
		Log.i("cyb", "onSaveInstanceState");
		// 保存页面信息
		outState.putString("crowd_item_name", publishNameEditText.getText().toString());
		outState.putString("is_new", is_new);
		outState.putString("class_name", clazzTextView.getText().toString());
		outState.putString("class_id", class_id);
		outState.putString("total_num", numEditText.getText().toString());
		outState.putString("goods_price", priceEditText.getText().toString());
		outState.putString("min_buy_num", minNumTextView.getText().toString());
		outState.putString("max_buy_num", maxNumTextView.getText().toString());
		outState.putString("logistics_fees", peisongEditText.getText().toString());
		outState.putString("advance_rate", payEditText.getText().toString());
		outState.putString("send_address", send_address);
		outState.putString("address_detail", address_detail);
		outState.putString("longitude", longitude);
		outState.putString("latitude", latitude);
		outState.putString("start_time", startTextView.getText().toString());
		outState.putString("end_time", endTextView.getText().toString());
		outState.putString("arrive_time", sendTextView.getText().toString());
		// The cast requires imgList to be serializable at runtime, and onRestoreInstanceState
		// reads it back as an ArrayList of PhotoModel.
		outState.putSerializable("photo_list", (Serializable) imgList);
		outState.putString("memo", publishOtherEditText.getText().toString());
		outState.putString("item_deail", publishDetailEditText.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("cyb", "onRestoreInstanceState");
		if (savedInstanceState != null) {
			// 如果不为空则将数据拿出，构造一个modol赋予给set方法
			ArrayList<PhotoModel> photo_list = (ArrayList<PhotoModel>) savedInstanceState
					.getSerializable("photo_list");
			// This loop only logs each restored thumbnail path and changes nothing.
			for (int i = 0; i < photo_list.size(); i++) {
				PhotoModel photoModel = photo_list.get(i);
				Log.i("cyb", "position==" + i + "path==" + photoModel.getThumb_img());
			}
			// Empty strings fill the constructor slots that are not saved.
			CrowdDetailModel model = new CrowdDetailModel("",
					savedInstanceState.getString("crowd_item_name"),// 项目名称
					"",
					"",
					savedInstanceState.getString("total_num"),// 需众数量
					savedInstanceState.getString("goods_price"),// 商品价格
					savedInstanceState.getString("max_buy_num"),// 最多购买量
					savedInstanceState.getString("min_buy_num"),// 最少购买量
					savedInstanceState.getString("logistics_fees"),// 配送费
					savedInstanceState.getString("advance_rate"),// 预售比例
					savedInstanceState.getString("send_address"),// 发货地址
					savedInstanceState.getString("address_detail"),// 详细地址
					savedInstanceState.getString("longitude"),// 经度
					savedInstanceState.getString("latitude"),// 纬度
					savedInstanceState.getString("start_time"),// 开始时间
					savedInstanceState.getString("end_time"),// 结束时间
					savedInstanceState.getString("item_deail"),// 项目详情
					savedInstanceState.getString("memo"),// 营销回报
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					savedInstanceState.getString("is_new"),// 是否新旧，用于标签
					savedInstanceState.getString("class_name"),// 分类
					savedInstanceState.getString("class_id"),// 分类id
					savedInstanceState.getString("arrive_time"),// 发货时间
					photo_list);
			// Restoring reuses the edit path, so restored fields, the image list and the inherited
			// setup are applied exactly as when editing.
			setValuesByModel(model);
		}
	}

	/**
	 * 显示选择时间Window
	 * 
	 * @param textView
	 */
	private void showSelectTimeWindow(final TextView textView) {
		// 创建一个时间选择的popwindow
		TimePopupWindow timePopupWindow = new TimePopupWindow(context, TimePopupWindow.Type.ALL);
		// 设置时间选中监听器
		timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// checkInfo parses start, end and send times with this same pattern, so changing
				// the format here means changing it there as well.
				String time =FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss",date );
				textView.setText(time);
			}
		});
		// 显示视图
		timePopupWindow.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0, new Date());
	}

	/**
	 * 根据model设置页面显示的值
	 * 
	 * @param model
	 */
	private void setValuesByModel(CrowdDetailModel model) {
		publishNameEditText.setText(model.getCrowd_item_name());
		is_new = model.getIs_new();
		// Any value other than "1" leaves the box unchecked, and the model must not carry a null
		// is_new because equals is called on it.
		if (is_new.equals("1")) {
			box.setChecked(true);
		} else {
			box.setChecked(false);
		}
		class_id = model.getClass_id();
		clazzTextView.setText(model.getClass_name());
		numEditText.setText(model.getTotal_num());
		priceEditText.setText(model.getGoods_price());
		minNumTextView.setText(model.getMin_buy_num());
		maxNumTextView.setText(model.getMax_buy_num());
		peisongEditText.setText(model.getLogistics_fees());
		payEditText.setText(model.getAdvance_rate());
		send_address = model.getSend_address();
		address_detail = model.getAddress_detail();
		latitude = model.getLatitude();
		longitude = model.getLongitude();
		// The view shows the address and the detail address joined with no separator, the same way
		// the picker callback shows them.
		chooseAddressTxtView.setText(send_address + address_detail);
		startTextView.setText(model.getStart_time());
		endTextView.setText(model.getEnd_time());
		sendTextView.setText(model.getArrive_time());
		// imgList is replaced by the model's list before the inherited initValues runs below.
		imgList = model.getPhoto_list();
		publishDetailEditText.setText(model.getItem_deail());
		publishOtherEditText.setText(model.getMemo());
		// This runs last so the inherited setup sees every field and the loaded imgList.
		super.initValues();
	}

	@Override
	public void onClick(View v) {
		// tv_publih_sure is the publish button wired in initListeners; the other ids open the
		// category, address and time pickers.
		switch (v.getId()) {
		case R.id.tv_publih_sure:
			// 检测信息并发布
			checkInfo();
			break;
		case R.id.tv_pc_class:
			// 选择类别
			chooseClazz(clazzTextView);
			break;
		case R.id.tv_pc_address:
			// 获取发货地址
			getAddress(0);
			break;
		case R.id.tv_pc_choose_location:
			// 选择地址
			getAddress(1);
			break;
		case R.id.tv_pc_start_time:// 即仍项目开始时间
			showSelectTimeWindow(startTextView);
			break;
		case R.id.tv_pc_end_time:// 即仍项目结束时间
			showSelectTimeWindow(endTextView);
			break;
		case R.id.tv_pc_send_time:// 商家发货时间
			showSelectTimeWindow(sendTextView);
			break;
		}
	}

	/**
	 * 获取地址
	 */
	private void getAddress(int whichClick) {
		chooseAddress(whichClick, new GetAddressClickListener() {

			@Override
			public void GetAddressClickListener(Map<String, String> map) {
				// The map is read with the keys la, lo, address and detail_address.
				Log.i("cyb", "la==" + map.get("la"));
				Log.i("cyb", "lo==" + map.get("lo"));
				Log.i("cyb", "address==" + map.get("address"));
				latitude = map.get("la");
				longitude = map.get("lo");
				send_address = map.get("address");
				address_detail = map.get("detail_address");
				// 显示地址+详细地址
				chooseAddressTxtView.setText(send_address + address_detail);
			}
		});
	}

	/**
	 * 检查信息，正确便添加
	 */
	private void checkInfo() {
		// 获取值
		memo = publishOtherEditText.getText().toString();
		item_deail = publishDetailEditText.getText().toString();
		arrive_time = sendTextView.getText().toString();
		end_time = endTextView.getText().toString();
		start_time = startTextView.getText().toString();
		advance_rate = payEditText.getText().toString();
		logistics_fees = peisongEditText.getText().toString();
		min_buy_num = minNumTextView.getText().toString();
		max_buy_num = maxNumTextView.getText().toString();
		goods_price = priceEditText.getText().toString();
		total_num = numEditText.getText().toString();
		crowd_item_name = publishNameEditText.getText().toString();
		// 根据选中与否获取新旧状态
		if (box.isChecked()) {
			is_new = "1";
		} else {
			is_new = "0";
		}
		// 判断项目名是否输入
		if (TextUtils.isEmpty(crowd_item_name)) {
			showToast(R.string.hint_xiangmu_name);
			return;// 返回不继续执行
		}
		if (TextUtils.isEmpty(class_id)) {
			showToast(R.string.hint_class);
			return;
		}
		// The parse runs before the empty check, but its result is used only once total_num is
		// known to be non-empty.
		int num = TurnsUtils.getInt(total_num);
		if (TextUtils.isEmpty(total_num)) {
			showToast(R.string.hint_need_num);
			return;
		} else if (num <= 0) {
			showToast(R.string.hint_need_num_more_one);
			return;
		}
		if (TextUtils.isEmpty(goods_price)) {
			showToast(R.string.hint_goods_price);
			return;
		}
		if (TextUtils.isEmpty(min_buy_num)) {
			showToast(R.string.hint_min_num);
			return;
		}
		if (TextUtils.isEmpty(max_buy_num)) {
			showToast(R.string.hint_max_num);
			return;
		}
		int maxN = TurnsUtils.getInt(max_buy_num);
		int minN = TurnsUtils.getInt(min_buy_num);
		// With a total of 10, minimum 2 and maximum 5 passes; minimum 0 fails the first check,
		// maximum 1 fails the second, and maximum 12 fails the third.
		if (minN <= 0) {
			showToast(R.string.min_atmost_one);// 输入的值错误
			return;
		} else if (maxN < minN) {
			showToast(R.string.max_more);
			return;
		} else if (maxN > num) {
			showToast(R.string.max_more_have_num);
			return;
		}
		if (TextUtils.isEmpty(logistics_fees)) {
			showToast(R.string.hint_peisong_price);
			return;
		}
		if (TextUtils.isEmpty(advance_rate)) {
			showToast(R.string.hint_pay_percent);
			return;
		}
		float p = TurnsUtils.getFloat(advance_rate);
		// The rate is a fraction: -1 gets the wrong-format hint and anything above 1 gets the
		// too-big hint, so 0.3 passes and 30 fails.
		if (p == -1) {
			showToast(R.string.hint_pay_right_percent);
			return;
		} else if (p > 1) {
			showToast(R.string.hint_pay_percent_too_big);
			return;
		}
		if (TextUtils.isEmpty(latitude)) {
			showToast(R.string.hint_address);
			return;
		}
		if (TextUtils.isEmpty(start_time)) {
			showToast(R.string.hint_satrt_time);
			return;
		}
		Date date = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", start_time);
		// The start time must be strictly later than now, and each later check needs a strict
		// increase, so end must follow start and send must follow end.
		if (date.getTime() <= System.currentTimeMillis()) {
			showToast(R.string.hint_start_later);
			return;
		}
		if (TextUtils.isEmpty(end_time)) {
			showToast(R.string.hint_end_time);
			return;
		}
		Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", end_time);
		// An end time equal to the start is rejected as well, because the comparison uses
		// less-than-or-equal.
		if (endDate.getTime() <= date.getTime()) {
			showToast(R.string.hint_end_later);
			return;
		}
		if (TextUtils.isEmpty(arrive_time)) {
			showToast(R.string.hint_send_time);
			return;
		}
		Date sendDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", arrive_time);
		// A send time of 09:00 on the same day the project ends at 10:00 fails here.
		if (sendDate.getTime() <= endDate.getTime()) {
			showToast(R.string.hint_send_later);
			return;
		}
		// 保证有至少一张图片
		if (!is_edit && imgList.size() <= 1) {
			showToast(R.string.hint_add_img);
			return;
		}
		if (TextUtils.isEmpty(item_deail)) {
			showToast(R.string.hint_detail);
			return;
		}
		if (TextUtils.isEmpty(memo)) {
			showToast(R.string.hint_join_earn);
			return;
		}
		// Validation passed, and is_edit picks the update path or the create path.
		if (is_edit) {
			// 编辑
			editInTheard();
		} else {
			publishInTheard();
		}
	}

	/**
	 * 发布一个众筹项目（建立项目）
	 */
	@Override
	protected String publish() {
		// user_id and city_id come from the stored user info and are sent only when creating,
		// never when editing.
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String city_id = UserInfoUtils.getUserInfo(context, "city_id");
		String result = DataManager.publishZhongChou(is_new, city_id, memo, item_deail, arrive_time, end_time,
				start_time, advance_rate, logistics_fees, min_buy_num, max_buy_num, goods_price, total_num, class_id,
				user_id, crowd_item_name, latitude, longitude, address_detail, send_address, imgList);
		Log.i("cyb", "发布众筹==" + result);
		return result;
	}

	/**
	 * 给项目添加图片
	 */
	@Override
	protected String addPhoto(String path) {
		// The photo is attached to the existing item id from the intent's model, so this needs
		// edit mode.
		String result = DataManager.addPhoto(model.getCrowd_item_id(), path);
		Log.i("cyb", "添加众筹图片==" + result);
		return result;
	}

	@Override
	protected String edit() {
		// Editing sends the same form fields as publishing, but without the image list, user id or
		// city id.
		String result = DataManager.editZhonghou(latitude, longitude, address_detail, send_address, is_new,
				model.getCrowd_item_id(), memo, item_deail, arrive_time, end_time, start_time, advance_rate,
				logistics_fees, min_buy_num, max_buy_num, goods_price, total_num, class_id, crowd_item_name);
		Log.i("cyb", "修改众筹==" + result);
		return result;
	}

}
