/*
 * Detail page for a crowdfunding item, built on DetailImpActivity. getDetailInfo fetches the item
 * for the current user, or for "0" when nobody is logged in, and keeps the parsed model in mModel.
 * setDetailInfo, getSelledCountString and onClick all read mModel, so they depend on getDetailInfo
 * having stored it first. The bottom button orders the item or asks for login, and the top-right
 * button either edits the item in the merchant center or shares it.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.fragment.CrowdDynamicListFragment;
import com.albetia.shopunion.fragment.CrowdInfoFragment;
import com.albetia.shopunion.model.CrowdDetailModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;

/**
 * 众筹详情页
 */
public class CrowdfuningActivity extends DetailImpActivity {

	private CrowdDetailModel mModel;
	private CrowdInfoFragment mInfoFragment;
	private CrowdDynamicListFragment mDynamicListFragment;

	@Override
	protected void onBottomTextClick() {
		Log.i("cyb", "onBottomTextClick");

		Intent intent = new Intent();
		// Logged-in users go to ToOrderActivity with the model and type 1; anyone else goes to
		// LoginActivity.
		if (UserInfoUtils.isLogin(context)) {//已登录
			// 下单
			intent.putExtra("model", mModel);
			intent.putExtra("type", 1);
			intent.setClass(context, ToOrderActivity.class);
		} else {//未登录
			intent.setClass(context, LoginActivity.class);
		}

		startActivity(intent);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Routes the top-right button to onClick below, for editing or sharing.
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	protected DetailResult getDetailInfo() {
		String crowd_item_id = getIntent().getStringExtra("id");
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// An empty user id is sent as "0", so the request still goes out for visitors.
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		String info_id = getIntent().getStringExtra("info_id");
		String result = DataManager.getCrowdDetail(user_id, crowd_item_id,
				info_id);
		Log.i("chenyuan", "result:" + result);
		// Model and code are parsed from the same response, and both are returned in DetailResult.
		mModel = ModelUtils.getModel("code", "result", CrowdDetailModel.class,
				result, true);
		int code = JsonParse.getResponceCode(result);
		return new DetailResult(code, mModel);
	}

	@Override
	protected String getSelledCountString() {
		// 缺少的数量
		int have_num = TurnsUtils.getInt(mModel.getTotal_num())
				- TurnsUtils.getInt(mModel.getFinish_num());
		return String.format(getString(R.string.format_crowd_have),
				have_num);
	}

	@Override
	protected void setDetailInfo() {

		mInfoFragment = new CrowdInfoFragment();
		mDynamicListFragment = new CrowdDynamicListFragment();
		setFragment(mInfoFragment, mDynamicListFragment);
		mInfoFragment.setDetailInfo(
				mModel.getTotal_num(), mModel.getGoods_price(),
				mModel.getLogistics_fees(), mModel.getAdvance_rate(),
				new StringBuilder().append(mModel.getMin_buy_num()).append("-")
						.append(mModel.getMax_buy_num()).toString(),
				mModel.getClass_name(), mModel.getRisk_tip(),
				mModel.getSubscription_process(), mModel.getItem_deail(),
				mModel.getMemo());
		// The dynamics list is keyed by the item's id.
		mDynamicListFragment.setValues(mModel.getCrowd_item_id());

		setAddViewValue(mModel.getStart_time(), mModel.getEnd_time(),
				mModel.getFinish_num(), mModel.getTotal_num());

		// Only state "3" leaves the bottom button active; any other state greys it out and removes
		// its listener.
		if (!mModel.getItem_state().equals("3")) {
			TextView textView = getBottomTextView();
			textView.setBackgroundResource(R.drawable.detail_oper_no_click);
			textView.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			if (mModel != null) {
				// is_center selects edit mode; otherwise the same button shares the item.
				if (is_center) {// 商家中心

					// When is_audit is "1", states 3 to 7 each block editing with their own toast;
					// other states fall through to the editor.
					if (mModel.getIs_audit().equals("1")) {// 限定状态
						int type = TurnsUtils.getInt(mModel.getItem_state());
						switch (type) {
						case 3:
							showToast(R.string.no_edit_c_state1);
							return;
						case 4:
							showToast(R.string.no_edit_c_state2);
							return;
						case 5:
							showToast(R.string.no_edit_c_state3);
							return;
						case 6:
							showToast(R.string.no_edit_c_state4);
							return;
						case 7:
							showToast(R.string.no_edit_c_state5);
							return;
						default:
							break;
						}
					}

					Intent intent = new Intent();
					intent.putExtra("model", mModel);
					intent.putExtra("is_edit", true);

					intent.setClass(context, PublishCrowdfundingActivity.class);
					startActivity(intent);
				} else { // 分享
					HHShareModel shareModel = new HHShareModel();
					shareModel.setTitle(mModel.getCrowd_item_name());
					shareModel.setDescription(mModel.getItem_deail());
					// The thumbnail is set only when the logo resource decodes.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
					if (bitmap != null) {
						shareModel.setThumpBitmap(bitmap);
					}
					// The share link is built from the crowd item id.
					String url = "http://share.example/crowditeminfo/"+mModel.getCrowd_item_id()+".html";
					shareModel.setLinkUrl(url);
					Log.i("chenyuan", "url:"+shareModel.getLinkUrl());
					ShareUtils.getInstance().showShareWindow(this, shareModel);
				}
			}
			break;

		default:
			break;
		}
	}

}
