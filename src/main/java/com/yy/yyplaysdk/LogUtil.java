package com.yy.yyplaysdk;

import android.util.Log;

/**
 * Short log lines of the SDK under one tag.
 */
public class LogUtil {
    private static final String TAG = "yyplaysdk";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
