/*
 * Both methods parse trimmed text, so " 12 " gives 12; null throws inside the try and falls back
 * like any malformed input.
 */
package com.albetia.shopunion.utils;

/**
 * 字符串转数字，转换失败不抛异常
 */
public class TurnsUtils {

	/** 转换失败返回 0 */
	public static int getInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转换失败返回 -1 */
	public static float getFloat(String text) {
		try {
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
