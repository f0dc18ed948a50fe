package com.yy.yyplaysdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game package's channel and advert id, from its manifest meta-data "gameAliasChannel" and
 * "advertId"; null when the game sets none.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return metaData(context, "gameAliasChannel");
    }

    public static String getAdvertId(Context context) {
        return metaData(context, "advertId");
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
