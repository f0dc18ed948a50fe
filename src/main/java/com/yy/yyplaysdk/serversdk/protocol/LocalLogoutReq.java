package com.yy.yyplaysdk.serversdk.protocol;

/**
 * A logout request; it carries no fields.
 */
public final class LocalLogoutReq {
    private LocalLogoutReq() {
    }

    public static final class Builder {
        public LocalLogoutReq build() {
            return new LocalLogoutReq();
        }
    }
}
