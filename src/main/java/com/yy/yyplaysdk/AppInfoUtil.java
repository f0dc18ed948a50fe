package com.yy.yyplaysdk;

import android.content.Context;

/**
 * Facts about the game app.
 */
public class AppInfoUtil {

    /** The game's name as the launcher shows it. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
