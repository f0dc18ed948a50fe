package com.yy.yyplaysdk;

/**
 * The SDK's settings for the running game; the start fills them.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    /** The game the account logins are for. */
    public String appId;

    public static SdkConfig getInstance() {
        return instance;
    }
}
