// Stand-in for the Tencent push SDK (an online service): it reaches no push server, so registering and
// unregistering do nothing and call nothing back.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, String account) {
    }

    public static void unregisterPush(Context context) {
    }
}
