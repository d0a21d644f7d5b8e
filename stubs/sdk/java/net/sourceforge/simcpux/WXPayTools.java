// Stand-in for the WeChat pay helper (payment): it charges nothing and calls no server; every payment
// answers "not paid" through the app broadcast pay_state_failed, unless a test's own call set payByTest.
package net.sourceforge.simcpux;

import android.content.Context;
import android.content.Intent;

import java.util.function.Consumer;

public class WXPayTools {

    private static WXPayTools instance;

    /**
     * Null outside tests (no start setting or step sets it). A test that sets it plays the payer and
     * the payment provider: each order number paid is handed to it (to tell the server, as WeChat
     * would) and the app hears pay_state_success.
     */
    public static Consumer<String> payByTest;

    private WXPayTools() {
    }

    public static synchronized WXPayTools getInstance(Context context) {
        if (instance == null) {
            instance = new WXPayTools();
        }
        return instance;
    }

    public void pay(Context context, String orderNo, String amount, String body) {
        String state = "pay_state_failed";
        if (payByTest != null) {
            payByTest.accept(orderNo);
            state = "pay_state_success";
        }
        context.sendBroadcast(new Intent(state).setPackage(context.getPackageName()));
    }
}
