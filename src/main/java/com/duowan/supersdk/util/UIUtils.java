/*
 * Returns the display width and height in pixels from the context's resources, as they stand for
 * the current configuration.
 */
package com.duowan.supersdk.util;

import android.content.Context;

public class UIUtils {

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
