package com.duowan.supersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.supersdk.core.SdkState;

public class ConfigStore {

    private static SharedPreferences initPrefs;

    private static void initPrefs() {
        initPrefs = SdkState.appContext.getSharedPreferences("supersdk.config",
                Context.MODE_PRIVATE);
    }

    public static void putConfig(String key, String val) {
        try {
            if (initPrefs == null)
                initPrefs();
            initPrefs.edit().putString(key, val).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getConfig(String key, String defVal) {
        if (initPrefs == null)
            initPrefs();
        String val = initPrefs.getString(key, null);
        return StringUtil.isEmpty(val) ? defVal : val;
    }
}
