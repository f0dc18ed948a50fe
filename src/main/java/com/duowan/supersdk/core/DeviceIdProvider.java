/*
 * Reads the device's ANDROID_ID from the system secure settings through the given context's
 * content resolver.
 */
package com.duowan.supersdk.core;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识（ANDROID_ID）
 */
public class DeviceIdProvider {

    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
