// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import java.io.File;

public class FileUtils {

	/** Deletes the file or the whole directory tree at path. True when nothing is left. */
	public static boolean deleteFile(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete() || !file.exists();
	}

	/** Size in bytes of the file or directory tree at path, 0 when it does not exist. */
	public static long getFileSize(String path) {
		return size(new File(path));
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long total = 0;
		for (File child : children) {
			total += size(child);
		}
		return total;
	}
}
