package com.yy.yyplaysdk;

import android.util.Log;

/**
 * Records an error of the SDK in the log.
 */
public class ErrorReporter {
    public static void report(String message) {
        Log.e("ErrorReporter", message);
    }
}
