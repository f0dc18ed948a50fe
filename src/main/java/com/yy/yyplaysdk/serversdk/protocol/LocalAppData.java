/*
 * Carries the game's registration details as immutable public fields, which can only be filled
 * through Builder. Each Builder setter stores one value and returns the same builder, so calls
 * chain, and build copies every builder field into a new LocalAppData. Any field left unset keeps
 * the Java default: null for strings and 0 for ints.
 */
package com.yy.yyplaysdk.serversdk.protocol;

/**
 * What the game tells the service about itself when it registers. Booleans travel as 1 or 0.
 */
public final class LocalAppData {
    public final String appId;
    public final String appKey;
    public final String packageName;
    public final String channel;
    public final int versionCode;
    public final String versionName;
    public final String serverId;
    public final String role;
    public final int level;
    public final int orientation;
    /**
     * An int rather than a boolean, so the value is whatever int the caller passed to the builder.
     */
    public final int isForeground;
    public final int proxyVer;
    public final String proxyVersionName;
    public final int fullscreen;

    /**
     * Private, so every instance comes from Builder.build. The builder's fields are read once
     * here, so changing the builder afterwards leaves this object as it is.
     */
    private LocalAppData(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        packageName = builder.packageName;
        channel = builder.channel;
        versionCode = builder.versionCode;
        versionName = builder.versionName;
        serverId = builder.serverId;
        role = builder.role;
        level = builder.level;
        orientation = builder.orientation;
        isForeground = builder.isForeground;
        proxyVer = builder.proxyVer;
        proxyVersionName = builder.proxyVersionName;
        fullscreen = builder.fullscreen;
    }

    /**
     * The setters do no checks, so null strings and out-of-range ints pass through unchanged into
     * the built object.
     */
    public static final class Builder {
        private String appId;
        private String appKey;
        private String packageName;
        private String channel;
        private int versionCode;
        private String versionName;
        private String serverId;
        private String role;
        private int level;
        private int orientation;
        private int isForeground;
        private int proxyVer;
        private String proxyVersionName;
        private int fullscreen;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder role(String role) {
            this.role = role;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Takes an int, so callers turn their own boolean into 1 or 0; any other int is kept as
         * given.
         */
        public Builder isForeground(int isForeground) {
            this.isForeground = isForeground;
            return this;
        }

        public Builder proxyVer(int proxyVer) {
            this.proxyVer = proxyVer;
            return this;
        }

        public Builder proxyVersionName(String proxyVersionName) {
            this.proxyVersionName = proxyVersionName;
            return this;
        }

        /**
         * Like isForeground, this stores the caller's int as it is, with no check that it is 1 or
         * 0.
         */
        public Builder fullscreen(int fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        /**
         * Can be called more than once: each call makes a separate LocalAppData from the builder's
         * current values, so one builder can produce several objects that differ only in the
         * fields changed between calls.
         */
        public LocalAppData build() {
            return new LocalAppData(this);
        }
    }
}
