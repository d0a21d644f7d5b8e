/*
 * Stores user and app settings as strings in the private preference file named by CONFIG_NAME,
 * under the key constants declared here. Reads return "" for an absent key, and isLogin treats a
 * non-empty USER_ID as logged in. A whole model can be saved by reflection, with field names used
 * as keys, and resetUserInfo blanks the profile keys. All writes use commit, so the data is stored
 * before the call returns.
 */
package com.albetia.shopunion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albetia.shopunion.model.UserInfoModel;

import java.lang.reflect.Field;

public class UserInfoUtils {
    public static final String PSW = "psw";
    public static final String LOGIN_NAME = "login_name";
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";
    public static final String LA = "la";
    public static final String LO = "lo";
    public static final String USER_ID = "user_id";
    public static final String MSG_COUNT = "not_read_count";
    public static final String SHOP_NAME = "shop_name";
    public static final String COUNT = "count";
    public static final String NICK_NAME = "nick_name";
    public static final String USER_TYPE = "type";
    public static final String USER_FEE = "user_fees";
    public static final String USER_SCORE = "user_score";
    public static final String USER_EMPIR = "empirical_value";
    public static final String USER_LEVEL = "user_level";
    public static final String USER_IMAGE = "head_img";
    public static final String CHOOSE_CITY = "choose_city";
    public static final String LOGIN_STATE = "login_state";
    public static final String SHOCK = "shock";
    public static final String SOUND = "sound";
    public static final String DEVICE_TOKEN = "device_token";
    private static final String CONFIG_NAME = "CarAndHouse";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * 判断用户是否已经登录 true 代表以登录
     *
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        String userID = getSharedPreferences(context).getString(USER_ID, "");
        return !TextUtils.isEmpty(userID);
    }

    public static String getUserInfo(Context context, String paramName) {
        return getSharedPreferences(context).getString(paramName, "");
    }

    public static void saveUserInfo(Context context, String paramName, String paramValue) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString(paramName, paramValue);
        edit.commit();
    }

    /**
     * Only fields declared on the model's own class are saved, each under its field name, so those
     * names must match the key constants to be read back. Null or empty values are skipped and
     * leave any stored value as it was. The finally commit keeps fields written before an
     * exception.
     */
    public static void saveUserInfo(Context context, UserInfoModel userInfo) {
        if (userInfo != null) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
            Field[] fields = userInfo.getClass().getDeclaredFields();
            SharedPreferences.Editor spEd = sp.edit();

            try {
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.get(userInfo) != null && !TextUtils.isEmpty(field.get(userInfo).toString())) {
                        spEd.putString(field.getName(), field.get(userInfo).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                spEd.commit();
            }
        }
    }

    /**
     * Blanks eight profile keys, including USER_ID, so isLogin becomes false. Keys such as
     * LOGIN_NAME, PSW, the city keys, the notification settings and DEVICE_TOKEN are kept.
     */
    public static void resetUserInfo(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString(USER_IMAGE, "");
        spEd.putString(NICK_NAME, "");
        spEd.putString(USER_ID, "");
        spEd.putString(USER_TYPE, "");
        spEd.putString(USER_FEE, "");
        spEd.putString(USER_SCORE, "");
        spEd.putString(USER_EMPIR, "");
        spEd.putString(USER_LEVEL, "");
        spEd.commit();
    }
}
