/*
 * Hashes text as UTF-8 bytes with MD5; null hashes the same as the empty string, and any exception
 * yields "".
 */
package com.albetia.shopunion.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，返回 32 位小写十六进制字符串
 */
public class MD5 {

	public static String getMD5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns byte -1 into 255, printed "ff"; %02x pads 10 to "0a", so 16 bytes
				// give 32 characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
