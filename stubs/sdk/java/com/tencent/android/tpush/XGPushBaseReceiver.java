// Stand-in for the Tencent push SDK (an online service): the base of the app's push receiver. It turns
// the stand-in's broadcasts (registration answers and pass-through messages) into the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /**
     * Only register and unregister answers, always with error code 0, and pass-through messages
     * are dispatched here; unlike the Tencent SDK, tag and notification callbacks are never
     * called.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (XGPushManager.ACTION_FEEDBACK.equals(intent.getAction())) {
            if ("register".equals(intent.getStringExtra("operation"))) {
                onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token")));
            } else if ("unregister".equals(intent.getStringExtra("operation"))) {
                onUnregisterResult(context, 0);
            }
        } else if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
