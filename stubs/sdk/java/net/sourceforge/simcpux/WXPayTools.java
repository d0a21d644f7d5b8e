// Stand-in for the WeChat pay helper (payment): it charges nothing and calls no server; every payment
// answers "not paid" through the app broadcast pay_state_failed.
package net.sourceforge.simcpux;

import android.content.Context;
import android.content.Intent;

public class WXPayTools {

    private static WXPayTools instance;

    private WXPayTools() {
    }

    public static synchronized WXPayTools getInstance(Context context) {
        if (instance == null) {
            instance = new WXPayTools();
        }
        return instance;
    }

    public void pay(Context context, String orderNo, String amount, String body) {
        context.sendBroadcast(new Intent("pay_state_failed").setPackage(context.getPackageName()));
    }
}
