package com.yy.yyplaysdk;

import android.text.TextUtils;

/**
 * Facts about the app the SDK runs in.
 */
public class PackageUtil {
    public static String getPackageName() {
        return AppContext.context.getPackageName();
    }

    /**
     * Whether packageName is another app's, a channel's, whose own login the game uses; an empty
     * name is this app's.
     */
    public static boolean isChannelPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && !packageName.equals(getPackageName());
    }
}
