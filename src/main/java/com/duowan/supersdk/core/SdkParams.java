/*
 * Singleton that starts each request's common parameters as a map with appId and channelId.
 * TreeMap keeps keys sorted, so iteration gives appId before channelId and places any keys added
 * later by name.
 */
package com.duowan.supersdk.core;

import java.util.TreeMap;

/**
 * 请求公共参数
 */
public class SdkParams {

    private static final SdkParams INSTANCE = new SdkParams();

    public static SdkParams getInstance() {
        return INSTANCE;
    }

    public TreeMap<String, String> buildBaseParams(String appId, String channelId) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appId", appId);
        params.put("channelId", channelId);
        return params;
    }
}
