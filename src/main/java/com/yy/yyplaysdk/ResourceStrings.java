package com.yy.yyplaysdk;

/**
 * The text of a string resource.
 */
public class ResourceStrings {
    public static String getString(int resId) {
        return AppContext.context.getString(resId);
    }
}
