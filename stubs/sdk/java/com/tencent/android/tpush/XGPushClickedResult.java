// Stand-in for the Tencent push SDK (an online service): a notification click report; never made.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
