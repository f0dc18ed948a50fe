package com.yy.yyplaysdk;

import android.content.Context;

import com.duowan.supersdk.util.DigestUtil;

/**
 * The game package's channel and advert id, from its manifest meta-data "gameAliasChannel" and
 * "advertId"; null when the game sets none.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return DigestUtil.getMetaValue(context, "gameAliasChannel");
    }

    public static String getAdvertId(Context context) {
        return DigestUtil.getMetaValue(context, "advertId");
    }
}
