// Stand-in for the Tencent push SDK (an online service): a notification shown report; never made.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
