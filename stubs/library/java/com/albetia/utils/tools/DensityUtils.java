// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import android.content.Context;

public class DensityUtils {

	/** dp to whole pixels, rounded. */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
