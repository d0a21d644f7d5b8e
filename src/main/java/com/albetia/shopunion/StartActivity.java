/*
 * Splash screen: it hides the title bar, makes sure the image cache directory exists, stores a
 * hashed device id once, and routes the user after one second. The delayed handler picks the next
 * screen from saved user info: the city list when no city_id is stored, otherwise the main screen
 * for a logged-in user or the login screen. It closes this screen in each case.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.io.File;

/**
 * 欢迎界面，用于初始化数据
 *
 */
@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity {
    /**
     * Created on the main thread, so handleMessage runs there, and only once, for the single
     * delayed message sent in initValues.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "city_id"))) {
                // 如果读取不到城市信息就进入城市选择界面
                Intent intent = new Intent(context, CityListActivity.class);
                // The city list and login screens both get is_first set to true; the main screen
                // gets no extra.
                intent.putExtra("is_first", true);
                startActivity(intent);

                finish();
            } else {
                if (UserInfoUtils.isLogin(context)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);

                    finish();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("is_first", true);
                    startActivity(intent);

                    finish();
                }
            }
        };
    };

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_start, null);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        topBaseLayout.setVisibility(View.GONE);
        // The message goes out first, so the one-second delay overlaps the work below. Because the
        // handler runs on this same thread, routing cannot start before initValues returns and the
        // device token is saved.
        handler.sendEmptyMessageDelayed(0, 1000);
        File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!file.exists()) {
            // mkdirs also creates missing parent directories; its boolean result is not checked.
            file.mkdirs();
        }
        // Only runs while no token is stored, so later starts reuse the saved value.
        if(TextUtils.isEmpty(UserInfoUtils.getUserInfo(context,"device_token"))) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();//IMEI码
            // The stored token is the MD5 hash of the IMEI, not the raw value.
            deviceId = MD5.getMD5(deviceId);
            Log.i("cyb","设备号==="+ deviceId);
            UserInfoUtils.saveUserInfo(context,"device_token", deviceId);
        }
    }

    @Override
    protected void initListeners() {

    }

}
