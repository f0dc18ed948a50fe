/*
 * Packs the game's registration into an immutable message built through a chained Builder that
 * copies its values on build. Unset int fields (protoVer, state) default to 0 and unset references
 * (appId, appData) to null, so a receiver cannot tell an unset protoVer from an explicit 0.
 */
package com.yy.yyplaysdk.serversdk.protocol;

/**
 * The game's registration with the service.
 */
public final class LocalRegisterReq {
    public final int protoVer;
    public final String appId;
    public final int state;
    public final LocalAppData appData;

    private LocalRegisterReq(Builder builder) {
        protoVer = builder.protoVer;
        appId = builder.appId;
        state = builder.state;
        appData = builder.appData;
    }

    public static final class Builder {
        private int protoVer;
        private String appId;
        private int state;
        private LocalAppData appData;

        public Builder protoVer(int protoVer) {
            this.protoVer = protoVer;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder state(int state) {
            this.state = state;
            return this;
        }

        public Builder appData(LocalAppData appData) {
            this.appData = appData;
            return this;
        }

        public LocalRegisterReq build() {
            return new LocalRegisterReq(this);
        }
    }
}
