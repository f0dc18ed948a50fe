/*
 * Writes the user's uid and tuid into ConfigStore under fixed keys. Reads the advert id through
 * ChannelUtils, passing SdkState.appContext, which is null until init sets it.
 */
package com.duowan.supersdk.store;

import com.duowan.supersdk.core.SdkState;
import com.duowan.supersdk.util.ConfigStore;
import com.yy.yyplaysdk.ChannelUtils;

/**
 * SDK保存的用户信息，存于 ConfigStore；广告id取自游戏 manifest 的 meta-data "advertId"
 */
public class SdkPrefs {

    private static final String KEY_UID = "uid";
    private static final String KEY_TUID = "tuid";

    public static String getAdvertId() {
        return ChannelUtils.getAdvertId(SdkState.appContext);
    }

    public static void setUid(String uid) {
        ConfigStore.putConfig(KEY_UID, uid);
    }

    public static void setTuid(String tuid) {
        ConfigStore.putConfig(KEY_TUID, tuid);
    }
}
