/*
 * Push receiver that turns incoming push text messages into system notifications and sends the
 * device token to the server after registration. onTextMessage reads push_type from the message's
 * custom JSON and builds a launch intent for the matching screen. It then wraps that intent in a
 * PendingIntent and posts a notification whose sound and vibration come from setAlarmParams. For a
 * logout push it checks the foreground task with isApp and isActivityNow, so it can either start
 * the logout screen at once or defer it. Tag and unregister callbacks only build local strings.
 */
package com.albetia.shopunion.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.albetia.shopunion.CrowdfuningActivity;
import com.albetia.shopunion.GoodsDetailActivity;
import com.albetia.shopunion.LogoutActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SameCityDetailActivity;
import com.albetia.shopunion.ShopUnionApplication;
import com.albetia.shopunion.SystemMessageDetailActivity;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            if (errorCode == 0) {
                String code1 = "\"" + tagName + "\"删除成功";
            } else {
                String code2 = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult click) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    /**
     * Only a successful registration (errorCode 0) leads to a server update, and a null context or
     * result returns before anything is logged.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        if (errorCode == 0) {
            String text = message.getToken();
            Log.i("shop", "注册成功===" + text);
            updateToken(context);
        } else {
            Log.i("shop", "注册shibai 错误码：" + errorCode);
        }
    }

    /**
     * 将token更新到服务器上
     *
     * @param context
     */
    public void updateToken(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userid = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ID);
                String token = UserInfoUtils.getUserInfo(context, UserInfoUtils.DEVICE_TOKEN);
                UserDataManger.updateDevice(userid, token);
            }
        }).start();


    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            if (errorCode == 0) {
                String code1 = "\"" + tagName + "\"设置成功";
            } else {
                String code2 = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
            }
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String customContent = null;
        Log.i("shop", "msssss--==--" + message);
        customContent = message.getCustomContent();
        Context application = ShopUnionApplication.getContextObject();

        NotificationManager mNotifyManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification objNotification = new Notification();
        // Sound and vibration are fixed before the flags are set, and FLAG_AUTO_CANCEL removes the
        // notification once it is tapped.
        objNotification = setAlarmParams(context, objNotification);
        objNotification.flags = Notification.FLAG_AUTO_CANCEL;

        Log.i("shop", "n--" + objNotification);

        Intent objIntent = new Intent("android.intent.action.MAIN");

        // Adding the two flag constants equals OR-ing them, since they are distinct single bits.
        // NEW_TASK is needed because the activity is started from a receiver context.
        objIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (customContent != null && customContent.length() != 0) {
            String type = JsonParse.getResult(message.getCustomContent(), "push_type", "", 0);
            Log.i("shop", "type--" + type);
            int push_type = 0;
            // A missing or non-numeric push_type leaves push_type at 0, so such a push opens the
            // system notice screen. For example, "" or "abc" both map to case 0.
            try {
                push_type = Integer.parseInt(type);
            } catch (Exception e) {
            }
            PendingIntent objPendingIntent = null;
            switch (push_type) {
                case 0:
                    //系统通知
                    objIntent.setClass(application, SystemMessageDetailActivity.class);
                    objIntent.putExtra("id", JsonParse.getResult(message.getCustomContent(), "info_id", "", 0));
                    objIntent.putExtra("title", context.getString(R.string.notice));
                    objIntent.putExtra("system", true);
                    objPendingIntent = PendingIntent.getActivity(application, R.string.app_name,
                            objIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                // Cases 1 to 3 pass the same id and info_id keys and differ only in the target
                // screen and the "type" string, which is "0", "1" or "2".
                case 1:
                    //众筹
                    objIntent.setClass(context, CrowdfuningActivity.class);
                    objIntent.putExtra("id", JsonParse.getResult(message.getCustomContent(), "log_id", "", 0));
                    objIntent.putExtra("info_id", JsonParse.getResult(message.getCustomContent(), "info_id", "", 0));
                    objIntent.putExtra("type", "0");
                    objPendingIntent = PendingIntent.getActivity(application, R.string.app_name,
                            objIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 2:
                    //团购
                    objIntent.setClass(context, GoodsDetailActivity.class);
                    objIntent.putExtra("id", JsonParse.getResult(message.getCustomContent(), "log_id", "", 0));
                    objIntent.putExtra("info_id", JsonParse.getResult(message.getCustomContent(), "info_id", "", 0));
                    objIntent.putExtra("type", "1");
                    objPendingIntent = PendingIntent.getActivity(application, R.string.app_name,
                            objIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 3:
                    //同城动态
                    objIntent.setClass(context, SameCityDetailActivity.class);
                    objIntent.putExtra("id", JsonParse.getResult(message.getCustomContent(), "log_id", "", 0));
                    objIntent.putExtra("info_id", JsonParse.getResult(message.getCustomContent(), "info_id", "", 0));
                    objIntent.putExtra("type", "2");
                    objPendingIntent = PendingIntent.getActivity(application, R.string.app_name,
                            objIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 4:
                    //个人信息
                    objIntent.setClass(application, SystemMessageDetailActivity.class);
                    objIntent.putExtra("id", JsonParse.getResult(message.getCustomContent(), "log_id", "", 0));
                    objIntent.putExtra("send", JsonParse.getResult(message.getCustomContent(), "send", "", 0));
                    objIntent.putExtra("nick_name", JsonParse.getResult(message.getCustomContent(), "nick_name", "", 0));
                    objIntent.putExtra("title", context.getString(R.string.personal));
                    objPendingIntent = PendingIntent.getActivity(application, R.string.app_name,
                            objIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                // Logout push: "main" is set only when the very top activity is exactly
                // MainActivity. If the app is in front, the logout screen starts at once and
                // objPendingIntent stays null. Otherwise LOGIN_STATE is saved as "1" and the
                // screen waits behind the notification. Control then falls into default and a
                // notification is still posted.
                case 5:
                    //被登出
                    objIntent.setClass(context, LogoutActivity.class);
                    if (isActivityNow(context, "com.albetia.shopunion.MainActivity")) {
                        objIntent.putExtra("main", true);
                    }
                    if (isApp(context)) {
                        context.startActivity(objIntent);
                    } else {
                        UserInfoUtils.saveUserInfo(context, UserInfoUtils.LOGIN_STATE, "1");
                        objPendingIntent = PendingIntent.getActivity(application, R.string.app_name,
                                objIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                default:
                    break;
            }
            // A push_type outside 0 to 5 reaches this point with a null PendingIntent, so its
            // notification is shown with no tap action.
            objNotification.icon = R.drawable.logo;
            objNotification.setLatestEventInfo(application, message.getTitle(), message.getContent(), objPendingIntent);
            mNotifyManager.notify(R.string.app_name, objNotification);
        }
    }

    /**
     * Compares only the top activity of the most recent task. It returns true when that
     * component's string contains this package name, and false when no task is returned.
     */
    private boolean isApp(Context context) {
// 获取当前运行的activity
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);

        if (appTask != null && appTask.size() > 0) {
            String word = appTask.get(0).topActivity.toString();
            if (word.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutates and returns the same Notification. In normal ringer mode, sound and vibration are
     * each added unless the matching preference is exactly "0", so a missing preference (read as
     * "") counts as on. Silent mode clears both. Vibrate mode never plays sound and vibrates
     * unless SHOCK is "0".
     */
    private Notification setAlarmParams(Context _context, Notification objNotification) {
        AudioManager objAudioManager = null;
        Context application = ShopUnionApplication.getContextObject();
        objAudioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        switch (objAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                if (!UserInfoUtils.getUserInfo(_context, UserInfoUtils.SOUND).equals("0")) {
                    objNotification.defaults |= Notification.DEFAULT_SOUND;
                }
                if (!UserInfoUtils.getUserInfo(_context, UserInfoUtils.SHOCK).equals("0")) {
                    objNotification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                objNotification.sound = null;
                objNotification.vibrate = null;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (!UserInfoUtils.getUserInfo(_context, UserInfoUtils.SHOCK).equals("0")) {
                    objNotification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                objNotification.sound = null;
                break;
            default:
                break;
        }
        return objNotification;
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode != 0) {
            text = "反注册失败" + errorCode;
        }
    }

    /**
     * Unlike isApp, this needs an exact match on the full class name of the top activity, and it
     * assumes getRunningTasks(1) returns at least one entry.
     */
    private boolean isActivityNow(Context context, String activityName) {
        ActivityManager manger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = manger.getRunningTasks(1).get(0);
        ComponentName objectName = info.topActivity;
        return objectName.getClassName().equals(activityName);
    }
}
