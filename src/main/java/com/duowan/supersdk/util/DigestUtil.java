/*
 * Static helpers shared by the SDK: an uppercase MD5 hex digest, manifest meta-data, network state
 * and type, operator name, IMEI, app version and main-thread toasts. isNetworkAvailable and
 * showToast use SdkState.appContext, so they depend on init having set it; the others take a
 * context. The failures these methods catch come back as null, an empty string or -1 instead of an
 * exception.
 */
package com.duowan.supersdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.duowan.supersdk.core.SdkState;

import java.security.MessageDigest;

/**
 * 通用工具：摘要、配置与meta-data、网络与设备信息、Toast
 */
public class DigestUtil {

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * MD5，大写十六进制
     */
    public static String digest(String str) {
        try {
            // The text is encoded as UTF-8 before hashing, so the same characters give the same
            // digest on every device.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // %02X pads each byte to two uppercase hex digits, for example 0x0A gives "0A" and
                // -1 gives "FF". The 16-byte MD5 therefore always yields 32 characters.
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null input, gives an empty string rather than null.
            return "";
        }
    }

    /**
     * SDK配置项（如 gameAliasChannel），由游戏在 AndroidManifest 的 meta-data 中给出
     */
    public static String getConfigValue(Context ctx, String key) {
        return getMetaValue(ctx, key);
    }

    public static String getMetaValue(Context ctx, String key) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle or key gives null. Any other value is turned into text by
            // String.valueOf, so a numeric manifest value stored as an Integer, for example 123,
            // comes back as "123".
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) SdkState.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns -1 when there is no active network; otherwise a ConnectivityManager TYPE_*
        // constant.
        return info == null ? -1 : info.getType();
    }

    public static String getNetworkOperator(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when the telephony service is not available.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * 需 READ_PHONE_STATE；Android 10 起普通应用取不到IMEI，返回空串
     */
    public static String getImei(Context ctx) {
        // Both conditions are checked before touching TelephonyManager, so the call is made only
        // on releases below Android 10 and only with the permission granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ctx.checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            // A refused or failing getDeviceId call is turned into an empty string.
            return "";
        }
    }

    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the version is an empty string.
            return "";
        }
    }

    /**
     * 可在任意线程调用，在主线程显示
     */
    public static void showToast(final String msg) {
        // A Toast needs a looper thread, so posting lets callers on worker threads use this
        // method.
        SdkState.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkState.appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
