// Stand-in for the Tencent push SDK (an online service): the answer to a registration, with the
// token that the stand-in made from the account.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
