package com.yy.yyplaysdk;

import android.util.Log;

/**
 * Debug log of the link between the game and the SDK service.
 */
public class SdkLogger {
    public static void log(String message) {
        Log.d("SdkLogger", message);
    }
}
