/*
 * Converts a dp value to pixels for the given context by handing the call to DensityUtils.dip2px.
 */
package com.albetia.shopunion.wheelview;

import android.content.Context;

import com.albetia.utils.tools.DensityUtils;

/**
 * dp 转 px
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return DensityUtils.dip2px(context, dpValue);
	}
}
