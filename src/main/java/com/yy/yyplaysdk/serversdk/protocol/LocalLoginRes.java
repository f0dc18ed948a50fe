package com.yy.yyplaysdk.serversdk.protocol;

/**
 * The answer to a login request: the session id and how the user logged in. The head names the
 * user.
 */
public final class LocalLoginRes {
    public final String sid;
    public final int loginType;

    private LocalLoginRes(Builder builder) {
        sid = builder.sid;
        loginType = builder.loginType;
    }

    public static final class Builder {
        private String sid;
        private int loginType;

        public Builder sid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder loginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public LocalLoginRes build() {
            return new LocalLoginRes(this);
        }
    }
}
