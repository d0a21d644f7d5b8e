// Replacement for the maker's base library (com.albetia.hhbaseutils), written from this app's callers.
package com.albetia.hhbaseutils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HHDownLoadHelper {

	/**
	 * Blocking download of url to savePath (parent directories are made). True on success; on
	 * failure no partial file is left. Call it on a worker thread.
	 */
	public static boolean download(String url, String savePath) {
		File file = new File(savePath);
		File tempFile = new File(savePath + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != 200) {
				return false;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			file.delete();
			return tempFile.renameTo(file);
		} catch (Exception e) {
			Log.i("HHDownLoadHelper", url + " failed: " + e);
			tempFile.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
