/*
 * Loads and shows one same-city item, filling an info fragment and a dynamics list fragment from a
 * model fetched by id. getDetailInfo fetches and parses the item into mModel, and setDetailInfo
 * reads that model afterwards, so it depends on the fetch having run first. The bottom button
 * leads to a support screen for logged-in users or to login otherwise, and it is disabled unless
 * the item state is "2". The top-right button either opens the publish screen in edit mode or
 * shares the item, depending on is_center.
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
import com.albetia.shopunion.fragment.SameCityDetailFragment;
import com.albetia.shopunion.fragment.SameCityDynamicListFragment;
import com.albetia.shopunion.model.SameCityModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;

/**
 * 同城信息页面
 */
public class SameCityDetailActivity extends DetailImpActivity {

	private SameCityDetailFragment mInfoFragment;
	private SameCityDynamicListFragment mDynamicListFragment;
	private SameCityModel mModel;

	@Override
	protected DetailResult getDetailInfo() {
		String same_city_id = getIntent().getStringExtra("id");
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// Users who are not logged in are sent to the server as user id 0.
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		String info_id = getIntent().getStringExtra("info_id");
		String result = DataManager.getSameCityInfo(user_id, same_city_id, info_id);
		Log.i("tag_dev", "result:" + result);
		// The model is built from the result object, and the response code is parsed separately so
		// the caller gets both.
		mModel = ModelUtils.getModel("code", "result", SameCityModel.class, result, true);
		int code = JsonParse.getResponceCode(result);
		return new DetailResult(code, mModel);
	}

	@Override
	protected void setDetailInfo() {
		mInfoFragment = new SameCityDetailFragment();
		mDynamicListFragment = new SameCityDynamicListFragment();
		setFragment(mInfoFragment, mDynamicListFragment);
		mInfoFragment.setValues(mModel.getRisk_tip(), mModel.getSubscription_process(), mModel.getItem_detail(),
				mModel.getCount(), mModel.getPrice(), mModel.getClass_name(), mModel.getMemo(), mModel.getType());
		mDynamicListFragment.setValues(mModel.getSame_city_item_id());
		setAddViewValue(mModel.getStart_time(), mModel.getEnd_time(), mModel.getFinish_num(), mModel.getCount());
		// Any state other than "2" greys out the bottom button and removes its listener, so
		// onBottomTextClick cannot fire.
		if (!mModel.getState().equals("2")) {
			TextView textView = getBottomTextView();
			textView.setBackgroundResource(R.drawable.detail_oper_no_click);
			textView.setOnClickListener(null);
		}

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Routes the top-right button to onClick below.
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	protected void onBottomTextClick() {
		Log.i("tag_dev", "点击事件=========");
		Intent intent = new Intent();
		// Users who are not logged in are sent to login instead of the support screen.
		if (UserInfoUtils.isLogin(context)) {
			intent.putExtra("id", mModel.getSame_city_item_id());
			intent.setClass(context, SupportActivity.class);
		} else {
			intent.setClass(context, LoginActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			if (mModel != null) {
				if(is_center){
					// Audited items ("1") in states 2 to 5 show a state message and stop here;
					// other states and unaudited items go on to editing.
					if(mModel.getIs_audit().equals("1")){
						int type = TurnsUtils.getInt(mModel.getState());
						switch (type) {
						case 2:
							showToast(R.string.no_edit_state1);
							return;
						case 3:
							showToast(R.string.no_edit_state2);
							return;
						case 4:
							showToast(R.string.no_edit_state3);
							return;
						case 5:
							showToast(R.string.no_edit_state4);
							return;
						default:
							break;
						}
					}
					Intent intent = new Intent();
					// Passes the whole model so the publish screen opens prefilled for editing.
					intent.putExtra("model", mModel);
					intent.putExtra("is_edit", true);
					intent.setClass(context, PublishSameCityActivity.class);
					startActivity(intent);
				}else{
					HHShareModel shareModel = new HHShareModel();
					shareModel.setTitle(mModel.getSame_city_item_name());
					shareModel.setDescription(mModel.getItem_detail());
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
					// The thumbnail is set only when the logo decodes.
					if (bitmap != null) {
						shareModel.setThumpBitmap(bitmap);
					}
					Log.i("tag_share", "分享 同城url==http://www.portal.example/" + "http://www.portal.example/samecityinfo/" + mModel.getSame_city_item_id() + ".html");
					// The share link is built from the item id.
					shareModel.setLinkUrl("http://www.portal.example/" + "samecityinfo/" + mModel.getSame_city_item_id() + ".html");
					ShareUtils.getInstance().showShareWindow(this, shareModel);
				}
			}
			break;
		default:
			break;
		}
	}

}
