/*
 * Reads and writes strings in the private "yyplaysdk" preferences file of AppContext.context.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences.
 */
public class PreferenceStore {
    private static SharedPreferences preferences() {
        return AppContext.context.getSharedPreferences("yyplaysdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply writes in the background, and a getString right after still sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
