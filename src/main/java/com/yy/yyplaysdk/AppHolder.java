package com.yy.yyplaysdk;

/**
 * The game's registration data on the game's side of the SDK.
 */
public class AppHolder {
    private static final AppHolder instance = new AppHolder();

    /** The game's id, sent with every analytics event. */
    public String gameId;

    public static AppHolder getInstance() {
        return instance;
    }
}
