// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import android.util.Log;

public class LoggerUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
