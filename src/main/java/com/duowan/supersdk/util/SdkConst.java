/*
 * Holds the game's app id in a static field; it is null until init calls setCurrentAppId.
 */
package com.duowan.supersdk.util;

public class SdkConst {

    /** 游戏的appId，初始化时设置 */
    private static String currentAppId;

    public static String getCurrentAppId() {
        return currentAppId;
    }

    public static void setCurrentAppId(String appId) {
        currentAppId = appId;
    }
}
