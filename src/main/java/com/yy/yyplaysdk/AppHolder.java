package com.yy.yyplaysdk;

/**
 * The game's registration data on the game's side of the SDK.
 */
public class AppHolder {
    private static final AppHolder instance = new AppHolder();

    /** The game's id, sent with every analytics event. */
    public String gameId;
    public String appId;
    /** The game an anti-addiction alarm without a game is for. */
    public String defaultAppId;
    /** The game whose remembered account a forced real-name switch gives up. */
    public String currentAccountKey;
    /** The anti-addiction page leaves the game in front instead of moving its task back. */
    public boolean keepInFront;
    public String appKey;
    public String packageName;
    public String channel;
    public int versionCode;
    public String versionName;
    public String serverId;
    public String role;
    public int level;
    /** The game's requested orientation, an ActivityInfo value. */
    public int orientation;
    public boolean isForeground;
    public boolean fullscreen;
    public State state = State.Init;

    /**
     * Where the game's side of the SDK is: Init until the start has filled this data.
     */
    public enum State {
        Init(0),
        Inited(1);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static AppHolder getInstance() {
        return instance;
    }
}
