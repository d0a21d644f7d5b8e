/*
 * Instrumentation test that downloads a file through HHDownLoadHelper into test.doc on external
 * storage and logs whether the download returned true.
 */
package com.albetia.shopunion.test;

import android.os.Environment;
import android.test.AndroidTestCase;
import android.util.Log;

import com.albetia.hhbaseutils.HHDownLoadHelper;

public class DownLoadTest extends AndroidTestCase{
    public void down(){
        boolean down = HHDownLoadHelper.download("http://admin.files.example/mobilefiles/%E8%AE%A4%E7%AD%B9%E5%90%88%E5%90%8C.docx", Environment.getExternalStorageDirectory().getAbsolutePath()+"/test.doc");
        Log.i("tester", "down:" + down);
    }
}
