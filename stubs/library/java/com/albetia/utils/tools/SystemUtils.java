// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import android.content.Context;

public class SystemUtils {

	/** Id of the app resource name of the given type ("string", "layout", "id", "dimen"), 0 if absent. */
	public static int getResourceID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
