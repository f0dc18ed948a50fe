/*
 * Notch helpers. isNotchSupported asks a device feature class, loaded by name through reflection,
 * whether the notch flag is supported, and returns false on any lookup or invocation failure.
 * getNotchPixelSize converts a fixed dp height to pixels for the current display.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Method;

public class NotchCompat {
    /**
     * Flag value passed to the reflected isFeatureSupport method to query notch support.
     */
    public static final int FEATURE_NOTCH = 32;
    public static final int FEATURE_ROUND_CORNER = 8;

    // 通过反射 FtFeature 判断是否支持刘海屏
    public static boolean isNotchSupported(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> FtFeature = classLoader.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The int flag is autoboxed for invoke, and the receiver argument is ignored because
            // the method is static. A null or non-boolean result throws inside the try, leaving
            // false.
            ret = (boolean) get.invoke(FtFeature, FEATURE_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    public static int getNotchPixelSize(Context context) {
        // The notch is 27dp high; the result depends on the display metrics.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, context.getResources().getDisplayMetrics());
    }

    public static void dispatchIntent(Context context, Intent[] intents, Bundle savedInstanceState) {
        int api = android.os.Build.VERSION.SDK_INT;
    }
}
