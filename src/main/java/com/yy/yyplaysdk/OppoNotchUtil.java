package com.yy.yyplaysdk;

import android.content.Context;

/**
 * The notch of OPPO phones, which report it as a system feature with a fixed height.
 */
public class OppoNotchUtil {
    private static final int NOTCH_HEIGHT_PX = 80;

    public static boolean hasNotchInScreen(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getNotchSize(Context context) {
        return hasNotchInScreen(context) ? NOTCH_HEIGHT_PX : 0;
    }
}
