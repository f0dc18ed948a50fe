package com.yy.yyplaysdk.serversdk.protocol;

/**
 * The game's unregistration; it carries no fields.
 */
public final class LocalUnregisterReq {
    private LocalUnregisterReq() {
    }

    public static final class Builder {
        public LocalUnregisterReq build() {
            return new LocalUnregisterReq();
        }
    }
}
