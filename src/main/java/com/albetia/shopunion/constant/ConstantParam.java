/*
 * Holds the app's cache paths on external storage and a helper that reads a text file from the
 * assets. Both paths end with a separator, so a file name can be appended directly.
 */
package com.albetia.shopunion.constant;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 常量
 */
public class ConstantParam {

	/** 缓存根目录，以分隔符结尾 */
	public static final String BASE_CACHR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "shopunion" + File.separator;

	/** 图片缓存目录，以分隔符结尾 */
	public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "image" + File.separator;

	/**
	 * 读取 assets 下的文本文件，读取失败时返回空字符串
	 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			// The file is gathered in 1024-byte chunks and decoded once at the end. A multi-byte
			// UTF-8 character split across two chunks is therefore still decoded correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
