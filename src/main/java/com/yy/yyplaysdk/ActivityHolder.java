package com.yy.yyplaysdk;

import android.app.Activity;
import android.util.Log;

import com.duowan.supersdk.channel.AbsChannelSdk;

import java.lang.ref.WeakReference;

/**
 * YY渠道（游戏持有的唯一对象），登录校验以渠道号 "YY" 发送
 */
public class ActivityHolder extends AbsChannelSdk {

    private static final ActivityHolder INSTANCE = new ActivityHolder();

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public String getSDKSource() {
        return "yyplaysdk";
    }

    /**
     * 游戏的 Activity（setContext 设置），已销毁或未设置时为 null
     */
    public Activity getActivity() {
        WeakReference<Activity> ref = getmContext();
        return ref == null ? null : ref.get();
    }

    /**
     * The SDK service gave no binder, so the SDK cannot serve the game.
     */
    public void onServiceUnavailable() {
        Log.e("ActivityHolder", "SDK service unavailable");
    }
}
