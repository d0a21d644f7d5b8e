/*
 * Shows the user's wallet: the balance, two tabs of FundWaterFragment separated by a "mark"
 * argument of "1" and "2", and buttons that open RechargeActivity and CashActivity. getData
 * fetches the balance on a background thread at every onResume and on onLoad, then posts a
 * GET_DATA message to hand. hand handles it on the main thread, where the widgets can be changed.
 * The first flag decides whether a failure shows the first-load failure screen or only a toast.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.albetia.shopunion.adapter.SlidingAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.fragment.FundWaterFragment;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包
 */
public class PurseActivity extends BaseDataActivity implements View.OnClickListener {
	private PagerSlidingTabStrip typeView;// 滑动标签
	private ViewPager viewPager;// 类别滑动
	private List<Fragment> fragments;
	private TextView moneyTextView, rechargeTextView, cashTextView;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_purse, null);
		typeView = getView(view, R.id.psts_purse);
		viewPager = getView(view, R.id.vp_purse);
		moneyTextView = getView(view, R.id.tv_purse_bala);
		rechargeTextView = getView(view, R.id.tv_purse_recharge);
		cashTextView = getView(view, R.id.tv_purse_cash);
		addViewToContainer(view);
		
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.mine_purse);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back_line, 0, 0, 0);
		setTypeView();
	}

	@Override
	protected void initListeners() {
		rechargeTextView.setOnClickListener(this);
		cashTextView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume also updates the balance after returning from the recharge or
		// cash screens.
		getData();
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
				String uid=UserInfoUtils.getUserInfo(context,"user_id");
				String submit=UserDataManger.getUserFees(uid);
				Log.i("shop", "submit=="+submit);
				int code=JsonParse.getResponceCode(submit);
				Message msg=hand.obtainMessage();
				// Only code 100 carries the balance, and every other code sends a message with a
				// null obj.
				if (100==code) {
					msg.obj=JsonParse.getResult(submit, "result", "user_fees", 1);
				}
				msg.what=GET_DATA;
				msg.arg1=code;
				hand.sendMessage(msg);
			}
		}).start();		
	}
	
	/**
	 * Stays true until the first response that is not a failure code. After that, failures only
	 * show a network toast.
	 */
	private boolean first =true;
	private final int GET_DATA=1;
	private Handler hand=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				// Only -1 and 100001 count as failures. Any other code, including a non-100 code
				// with no value, is treated as success and shows "0".
				if (msg.arg1==-1||msg.arg1==100001) {
					if (first) {
						onFirstLoadDataFailed();
					} else {	
						showToast(R.string.net_error);
					}
				}else {
					first=false;
					onFirstLoadSuccess();
					if (null!=msg.obj) {
						moneyTextView.setText(msg.obj.toString());
					} else {
						moneyTextView.setText("0");
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 标签
	 */
	private void setTypeView() {
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.fund_water));
		list.add(getString(R.string.investment_record));
		fragments = new ArrayList<Fragment>();
		FundWaterFragment fund = new FundWaterFragment();
		FundWaterFragment investment = new FundWaterFragment();
		Bundle fun = new Bundle();
		fun.putString("mark", "1");
		fund.setArguments(fun);
		Bundle inv = new Bundle();
		inv.putString("mark", "2");
		investment.setArguments(inv);
		fragments.add(fund);
		fragments.add(investment);
		SlidingAdapter typeAdapter = new SlidingAdapter(
				this.getSupportFragmentManager(), context, fragments, list);
		// The limit equals the tab count (2), so neither fragment is destroyed when the user
		// swipes away from it.
		viewPager.setOffscreenPageLimit(list.size());
		viewPager.setAdapter(typeAdapter);
		// Converts 10 dp into pixels for the current screen density.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		typeView.setViewPager(viewPager);
		typeView.setUnderlineColorResource(R.color.defult_color);
		typeView.setIndicatorHeight(10);
		typeView.setUnderlineHeight(0);
		// The 16 dp text size is converted to pixels before it is passed.
		typeView.setTextSize(DensityUtils.dip2px(context, 16));
		typeView.setIndicatorColorResource(R.color.defult_color);
		typeView.setTextColorResource(R.color.gray_text);
		typeView.setSelectedTextColorResource(R.color.defult_color);
		typeView.setShouldExpand(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.tv_purse_recharge:
			intent.setClass(context, RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_purse_cash:
			intent.setClass(context, CashActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
