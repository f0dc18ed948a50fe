/*
 * Static state shared by the SDK: the context set during init, the orientation the game asked for,
 * a network check, and posting work to the main thread.
 */
package com.duowan.supersdk.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import com.duowan.supersdk.util.DigestUtil;

/**
 * SDK运行状态：应用上下文、游戏设定的屏幕方向、主线程投递
 */
public class SdkState {

    /**
     * Null until init sets it. isOnline and the DigestUtil toast and network helpers read it.
     */
    public static Context appContext;

    /** 游戏设定的屏幕方向（ActivityInfo.SCREEN_ORIENTATION_*），初始化时设置 */
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static int getOrientation() {
        return orientation;
    }

    public static boolean isOnline() {
        return DigestUtil.isNetworkAvailable();
    }

    public static void post(Runnable task) {
        // Creates a main-looper Handler on each call. The task always runs later on the main
        // thread, even when the caller is already on it.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
