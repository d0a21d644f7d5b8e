// Stand-in for the Tencent push SDK (an online service): no push server is reached. Registering
// answers the app's push receiver (the manifest's FEEDBACK action) with a token made from the
// account, as the service does; unregistering forgets it and answers too. The service hands the
// receiver a pass-through message (the PUSH_MESSAGE action) only while the device is registered.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {

    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    /** The account registered on this device, or null. */
    private static String registeredAccount;

    public static void registerPush(Context context, String account) {
        registeredAccount = account;
        String token = UUID.nameUUIDFromBytes(String.valueOf(account).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("operation", "register").putExtra("token", token));
    }

    /**
     * The push service hands the device a pass-through message, as a push server sends one: the
     * app's receiver gets it while the device is registered. False, with nothing handed in, when
     * it is not.
     */
    public static boolean deliver(Context context, String title, String content, String customContent) {
        if (registeredAccount == null) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent));
        return true;
    }

    public static void unregisterPush(Context context) {
        registeredAccount = null;
        context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("operation", "unregister"));
    }
}
