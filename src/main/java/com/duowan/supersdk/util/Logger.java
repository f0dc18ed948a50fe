/*
 * Writes debug messages to logcat under one tag, each prefixed with the tag object's simple class
 * name. Messages are dropped while the level is above DEBUG. refreshState sets the level from
 * connectivity: VERBOSE when online, WARN when offline, so nothing goes through log while offline.
 * Getters also expose a lazily created main-looper handler, a refresh task, its delay and a buffer
 * size.
 */
package com.duowan.supersdk.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duowan.supersdk.core.SdkState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * SDK日志：按日志级别输出，级别随 SdkState 刷新
 */
public class Logger {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private static final String TAG = "supersdk";
    /**
     * 60 × 1000 = 60000 ms, one minute.
     */
    private static final long REFRESH_DELAY = 60 * 1000L;
    private static final int MAX_BUFFER_SIZE = 64 * 1024;
    private static int logLevel = Log.VERBOSE;
    private static Handler handler;
    private static final Runnable refreshTask = new PeriodicRefreshTask();

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * tag 为类或对象，取其类名
     */
    public static void log(Object tag, String msg) {
        // At WARN (5), 5 > DEBUG (3) holds and the message is dropped; at VERBOSE (2) the message
        // is written.
        if (logLevel > Log.DEBUG) {
            return;
        }
        // A Class tag uses that class's name. Any other object, a string included, uses its
        // runtime class, so log("x", "m") prints "String: m". tag must not be null.
        Class<?> cls = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        Log.d(TAG, cls.getSimpleName() + ": " + msg);
    }

    public static void refreshState() {
        setLogLevel(SdkState.isOnline() ? Log.VERBOSE : Log.WARN);
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static Runnable getRefreshTask() {
        return refreshTask;
    }

    public static long getRefreshDelay() {
        return REFRESH_DELAY;
    }

    public static int getMaxBufferSize() {
        return MAX_BUFFER_SIZE;
    }
}
