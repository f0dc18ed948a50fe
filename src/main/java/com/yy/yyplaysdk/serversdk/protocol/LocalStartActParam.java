/*
 * Describes the activity a start-activity push asks the game to open. Its Builder can start empty
 * or from an existing instance, change some fields and build a new immutable instance. Copying
 * assigns the params reference, so the source and the new instance share one map object.
 */
package com.yy.yyplaysdk.serversdk.protocol;

import java.util.Map;

/**
 * The activity a start-activity push asks the game to open, and the extras to open it with.
 */
public final class LocalStartActParam {
    public final String packageName;
    public final String className;
    public final String action;
    public final String uri;
    public final String key;
    public final String param;
    public final Map<String, String> params;
    public final String identifyCode;

    private LocalStartActParam(Builder builder) {
        packageName = builder.packageName;
        className = builder.className;
        action = builder.action;
        uri = builder.uri;
        key = builder.key;
        param = builder.param;
        params = builder.params;
        identifyCode = builder.identifyCode;
    }

    public static final class Builder {
        private String packageName;
        private String className;
        private String action;
        private String uri;
        private String key;
        private String param;
        private Map<String, String> params;
        private String identifyCode;

        public Builder() {
        }

        /**
         * Takes all eight fields of copy, action and uri included; this is the only way the
         * Builder fills those two, because no setter here takes them.
         */
        public Builder(LocalStartActParam copy) {
            packageName = copy.packageName;
            className = copy.className;
            action = copy.action;
            uri = copy.uri;
            key = copy.key;
            param = copy.param;
            params = copy.params;
            identifyCode = copy.identifyCode;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder className(String className) {
            this.className = className;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder param(String param) {
            this.param = param;
            return this;
        }

        /**
         * Keeps the map reference as given, so later changes to the caller's map show in the built
         * instance; null stays null.
         */
        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder identifyCode(String identifyCode) {
            this.identifyCode = identifyCode;
            return this;
        }

        public LocalStartActParam build() {
            return new LocalStartActParam(this);
        }
    }
}
