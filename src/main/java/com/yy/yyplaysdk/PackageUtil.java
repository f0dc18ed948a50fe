package com.yy.yyplaysdk;

import android.content.pm.PackageManager;
import android.os.Bundle;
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

    /**
     * Whether the app packageName logs in with YY accounts only, as its manifest's meta-data
     * "UDB_ONLY" says; the login window then opens on the YY account page.
     */
    public static boolean isUdbOnlyPackage(String packageName) {
        try {
            Bundle metaData = AppContext.context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean("UDB_ONLY");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
