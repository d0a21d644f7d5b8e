/*
 * Product detail screen built on AbsDetailActivity. getDetailInfo fetches and parses the product
 * into mModel, and setDetailInfo fills two fragments and the extra header view from getAddedView.
 * Every later step reads mModel: the bottom button passes it to the order screen, and the
 * top-right button either opens it for editing when is_center is set or shares a link built from
 * its id.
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
import com.albetia.shopunion.fragment.GoodsDetailFragement;
import com.albetia.shopunion.fragment.TradeListFragment;
import com.albetia.shopunion.model.GoodsDetailModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;

/**
 * 商品详情类
 * 
 */
public class GoodsDetailActivity extends AbsDetailActivity {

	private TextView actionTextView;
	private TextView clazzTextView;
	private GoodsDetailFragement mInfoFragment;
	private TradeListFragment recordFragment;
	private GoodsDetailModel mModel;

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	protected void onBottomTextClick() {
		// Users who are not logged in go to LoginActivity instead of the order screen.
		Intent intent = new Intent();
		if (UserInfoUtils.isLogin(context)) {
			intent.putExtra("model", mModel);
			intent.putExtra("type", 0); // 0代表从商品详情跳转
			intent.setClass(context, ToOrderActivity.class);
		} else {
			intent.setClass(context, LoginActivity.class);
		}
		startActivity(intent);
	}

	@Override
	protected DetailResult getDetailInfo() {
		String goods_id = getIntent().getStringExtra("id");
		String info_id = getIntent().getStringExtra("info_id");
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// A missing user id becomes "0", so the request can still be made for users who are not
		// logged in.
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		String json = DataManager.getGoodsInfo(user_id, goods_id , info_id);
		Log.i("cyb", "result:" + json);
		// mModel is assigned from the parse result whatever the response code is, and the code is
		// returned alongside it in DetailResult.
		mModel = ModelUtils.getModel("code", "result", GoodsDetailModel.class,
				json, true);
		int code = JsonParse.getResponceCode(json);
		return new DetailResult(code, mModel);
	}

	@Override
	protected String getSelledCountString() {
		return String.format(
				getString(R.string.format_crowd_sale), mModel.getSale_num());
	}

	@Override
	protected void setDetailInfo() {
		// Both fragments are created together the first time; the second check covers the case
		// where recordFragment is null while mInfoFragment is not.
		if (mInfoFragment == null) {
			recordFragment = new TradeListFragment();
			mInfoFragment = new GoodsDetailFragement();
		}
		if (recordFragment == null) {
			recordFragment = new TradeListFragment();
		}
		setFragment(mInfoFragment, recordFragment);
		mInfoFragment.setValues(
				mModel.getGoods_price(), mModel.getLogistics_fees(), mModel.getAdvance_rate(), mModel.getGoods_detail(), mModel.getPrice_list());
		recordFragment.setValues(mModel.getGoods_id());
		actionTextView.setText(mModel.getDiscount());
		clazzTextView.setText(mModel.getClass_name());
	}

	@Override
	protected View getAddedView() {
		View view = View.inflate(context, R.layout.include_layout_goods_detail,
				null);
		actionTextView = getView(view, R.id.tv_gd_action);
		clazzTextView = getView(view, R.id.tv_gd_class);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			// Does nothing while mModel is null.
			if (mModel != null) {
				// is_center comes from the base class. When it is set, the product opens in
				// PublishGoodsActivity with is_edit true instead of being shared.
				if (is_center) {
					Intent intent = new Intent();
					intent.putExtra("model", mModel);
					intent.putExtra("is_edit", true);
					intent.setClass(context, PublishGoodsActivity.class);
					startActivity(intent);
				} else {
					HHShareModel shareModel = new HHShareModel();
					shareModel.setTitle(mModel.getGoods_name());
					shareModel.setDescription(mModel.getGoods_detail());
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.logo);
					// The logo is attached as the share thumbnail only if it decodes.
					if (bitmap!=null) {
						shareModel.setThumpBitmap(bitmap);
					}
					Log.i("cyb", "分享 商品url==http://shop.example/goodsinfo/"+mModel.getGoods_id()+".html");
					// The link is the goods id placed into a fixed page path ending in .html.
					shareModel.setLinkUrl("http://shop.example/goodsinfo/"+mModel.getGoods_id()+".html");
					ShareUtils.getInstance().showShareWindow(this, shareModel);
				}
			}
			break;

		default:
			break;
		}
	}

}
