package com.yy.yyplaysdk;

/**
 * Facts about the app the SDK runs in.
 */
public class PackageUtil {
    public static String getPackageName() {
        return AppContext.context.getPackageName();
    }
}
