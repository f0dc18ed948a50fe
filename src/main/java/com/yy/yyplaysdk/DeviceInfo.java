package com.yy.yyplaysdk;

import android.os.Environment;

/**
 * Facts about the device.
 */
public class DeviceInfo {

    /** Whether external storage is mounted and can be written. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }
}
