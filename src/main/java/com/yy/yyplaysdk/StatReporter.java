package com.yy.yyplaysdk;

import android.util.Log;

/**
 * Counts an SDK statistic (an install, a login) by its key in the log.
 */
public class StatReporter {
    public static void report(String key) {
        Log.i("StatReporter", key);
    }
}
