/*
 * Debug helper that appends text lines to a file under the external storage root. The one-argument
 * form writes to /shop_debug.txt. Both methods are static synchronized on the class, so lines from
 * concurrent callers do not interleave.
 */
package com.albetia.shopunion.utils;

import android.os.Environment;

import java.io.FileOutputStream;

/**
 * 调试用的工具类
 */
public class DebugUtils {

    public synchronized static void write(String msg) {
        write(msg, "/shop_debug.txt");
    }

    /**
     * 将日志写到SD卡
     *
     * @param filePath 文件的路径，以/开头
     */
    public synchronized static void write(String msg, String filePath) {
        FileOutputStream fos = null;
        try {
            // The given path is appended to the storage root, so it must start with "/". For
            // example, "/a.txt" becomes the root path plus "/a.txt".
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + filePath;
            fos = new FileOutputStream(filePath, true);
            fos.write(msg.getBytes());
            fos.write("\n".getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
