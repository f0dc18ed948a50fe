/*
 * Persists string settings in a private shared-preferences file, opened lazily from the SDK's
 * stored app context on the first read or write.
 */
package com.duowan.supersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.supersdk.core.SdkState;

public class ConfigStore {

    private static SharedPreferences prefs;

    private static void initPrefs() {
        prefs = SdkState.appContext.getSharedPreferences("supersdk.config",
                Context.MODE_PRIVATE);
    }

    public static void putConfig(String key, String val) {
        try {
            if (prefs == null)
                initPrefs();
            // commit writes synchronously, and any failure here, including a null app context, is
            // caught and only printed.
            prefs.edit().putString(key, val).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getConfig(String key, String defVal) {
        if (prefs == null)
            initPrefs();
        String val = prefs.getString(key, null);
        // An empty stored value is treated like a missing one, so defVal is returned for both.
        return StringUtil.isEmpty(val) ? defVal : val;
    }
}
