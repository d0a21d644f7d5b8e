/*
 * Hosts five tab fragments under a RadioGroup and switches tabs by showing one fragment and hiding
 * the rest. It also guards the session in onResume. A user who is not logged in goes to
 * LoginActivity. A login_state of "1" opens LogoutActivity. Otherwise push is registered with the
 * stored device token. initValues saves that token, builds the fragment list, registers a receiver
 * that finishes on an "exit" broadcast, and starts a version check. Back has to be pressed twice
 * within 3 seconds to close.
 */
package com.albetia.shopunion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.fragment.CrowdFragment;
import com.albetia.shopunion.fragment.GoodsFragment;
import com.albetia.shopunion.fragment.MainFragment;
import com.albetia.shopunion.fragment.MineFragment;
import com.albetia.shopunion.fragment.SameCityFragment;
import com.albetia.shopunion.model.CheckVersionModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.BaseActivity;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private FragmentManager manager;
	/**
	 * Positions are fixed: 0 main, 1 crowd, 2 goods, 3 same city, 4 mine. onResume casts index 4
	 * and check relies on 1 and 2.
	 */
	private List<Fragment> list;
	/**
	 * Index of the visible fragment; showFragmentItem pauses it before switching.
	 */
	private int currentFrag = 0;
	private RadioGroup radioGroup;
	/**退出广播接收器*/
	private ExitReceiver receiver;
	private IntentFilter filter;
	/**
	 * Kept as its own field so check can pass an id and name to it.
	 */
	private CrowdFragment crowdFragment;
	private RadioButton crowdButton , goodsButton;
	/** 双击退出程序所记录的时间 */
	private long exitTime;
	@Override
	protected void initValues() {
		/*获取手机IMEI号*/
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String clientid = tm.getDeviceId();
        // Stored as device id plus "_uid" and read back in onResume for push registration. A null
        // id becomes "null_uid" through string concatenation.
        UserInfoUtils.saveUserInfo(context, "device_token", clientid+"_uid");
        list = new ArrayList<Fragment>();
		crowdFragment = new CrowdFragment();
		list.add(0, new MainFragment());
		list.add(1, crowdFragment);
		list.add(2, new GoodsFragment());
		list.add(3, new SameCityFragment());
		list.add(4, new MineFragment());
		manager = getSupportFragmentManager();
		// radioGroup is assigned in initView, which must therefore have run before this method.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		showFragmentItem(0);
		topHeaderLayout.setVisibility(View.GONE);

		//注册退出广播接收器
		filter = new IntentFilter();
		filter.addAction("exit");
		receiver = new ExitReceiver();
		// Unregistered in onDestroy. Any "exit" broadcast finishes this activity.
		registerReceiver(receiver, filter);
		getVersion();
	}


	@Override
	protected void initView() {
		View view =View.inflate(context, R.layout.activity_main, null);
		radioGroup = getView(view, R.id.rg_main_group);
		crowdButton = getView(view, R.id.rb_main_crowdfunding);
		goodsButton = getView(view, R.id.rb_main_goods);
		addViewToContainer(view);
	}
	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (UserInfoUtils.isLogin(context)) {
			// A value of "1" opens LogoutActivity without finishing this one. LogoutActivity
			// writes "0", so a later resume registers push instead.
			if (UserInfoUtils.getUserInfo(context, "login_state").equals("1")) {
				Intent intent = new Intent(context, LogoutActivity.class);
				intent.putExtra("main", true);
				startActivity(intent);
			}else {
				//注册推送
				XGPushManager.registerPush(getApplicationContext(), UserInfoUtils.getUserInfo(context, "device_token"));
			}
		}else {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("is_first", true);
			startActivity(intent);
			// Finishing here keeps Back from LoginActivity from returning to a screen without a
			// session.
			finish();
		}
		// The Mine tab refreshes on every resume, even right after redirecting to login.
		MineFragment fragment = (MineFragment) list.get(4);
		fragment.onRefresh();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * 检查版本升级的方法
	 */
	private void getVersion() {
			new VersionUtils(context, ConstantParam.BASE_CACHR_DIR+"shopunion.apk", false) {
				
				@Override
				public VersionModel getNewVersionInfo() {
					//调用更新接口的方法
					String result = UserDataManger.getVersion();
					Log.i("shop", "resu--"+result);
					// The response is parsed with "code" and "result" keys. If parsing yields
					// null, an empty VersionModel is returned instead of null.
					CheckVersionModel versionModel = ModelUtils.getModel("code", "result", CheckVersionModel.class, result, true);
					VersionModel model = new VersionModel();
					if (versionModel != null) {
						model.setAddress(versionModel.getItunes_url());
						model.setEditionName(versionModel.getVersion_name());
						model.setUpdateContent(versionModel.getUpdate_content());
						model.setUpdateTime(versionModel.getUpdate_time());
						model.setEditionNum(versionModel.getVersion_num());
					}
					return model;
				}
			}.getNewVersion();
	}
	/**
	 * Pauses the current fragment, then runs one transaction per fragment. Each transaction adds a
	 * fragment not yet in fl_main_content, or calls onResume on one already added, and shows only
	 * index posi. For example, the first call with posi 0 adds all five and hides 1 to 4.
	 */
	private void showFragmentItem(int posi){
		list.get(currentFrag).onPause();
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = list.get(i);
			FragmentTransaction ft = manager.beginTransaction();
			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				ft.add(R.id.fl_main_content, fragment);
			}
			if (posi == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		this.currentFrag = posi;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_main_first:
			showFragmentItem(0);
			break;
		case R.id.rb_main_crowdfunding:
			showFragmentItem(1);
			break;
		case R.id.rb_main_goods:
			showFragmentItem(2);
			break;
		case R.id.rb_main_local:
			showFragmentItem(3);
			break;
		case R.id.rb_main_user:
			showFragmentItem(4);
			break;
		default:
			break;
		}
	}
	/**
	 * Lets callers switch tabs in code. Position 1 also checks the crowd button and hands id and
	 * name to crowdFragment. Position 2 checks the goods button. Other positions change the
	 * fragment but leave the radio selection as it was.
	 */
	public void check(int posi , String name , String id){
		showFragmentItem(posi);
		switch (posi) {
		case 1:
			crowdButton.setChecked(true);
			crowdFragment.changeData(id , name);
			break;
		case 2:
			goodsButton.setChecked(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Both overrides are empty and skip super, so no instance state is saved or restored. The
	 * fragments are built fresh in initValues.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//按下返回键的处理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A repeat count of 0 means holding Back counts as a single press.
			if (event.getRepeatCount() == 0) {
				//按下返回键后销毁程序程序
				exitOnSecondPress();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 再次执行退出程序
	 */
	protected void exitOnSecondPress() {
		long nowTime = System.currentTimeMillis();
		// Example: a press at t shows the toast and sets exitTime to t. A press at t+2000
		// finishes. A press at t+4000 instead shows the toast again and restarts the window.
		if ((nowTime - this.exitTime) > 3000) {
			Toast toast = Toast.makeText(this, R.string.eixt_soft, Toast.LENGTH_SHORT);
			toast.show();
			exitTime = nowTime;
		} else {
			// 销毁程序
			this.finish();
		}
	}
	/**
	 * 退出广播接收器
	 *
	 */
	private class ExitReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.finish();
		}
	}
}
