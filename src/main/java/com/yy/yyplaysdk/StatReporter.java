package com.yy.yyplaysdk;

import android.util.Log;

/**
 * Counts an SDK statistic (an install, a login) by its key: in the log, and through the analytics
 * agent of StatsReporter, with the key as its label.
 */
public class StatReporter {
    public static void report(String key) {
        Log.i("StatReporter", key);
        StatsReporter.sendEvent(key, key);
    }
}
