// Stand-in for the Tencent push SDK (an online service): the answer to a registration; never made,
// as registering does nothing.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private String token;

    public String getToken() {
        return token;
    }
}
