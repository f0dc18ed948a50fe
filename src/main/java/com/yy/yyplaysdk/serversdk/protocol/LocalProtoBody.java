/*
 * Holds the optional parts of one LocalProto, assembled through the nested Builder. Each setter
 * stores one part and returns the same Builder so calls chain, and build copies whatever was set
 * into a new body with final fields. A part that was never set stays null, so a handler reads only
 * the part its type and subtype call for and treats the rest as absent. Setting a part twice keeps
 * the last value.
 */
package com.yy.yyplaysdk.serversdk.protocol;

/**
 * The fields a LocalProto carries; each message sets the ones it needs and leaves the others null.
 */
public final class LocalProtoBody {
    public final LocalRegisterReq registerReq;
    public final LocalUnregisterReq unregisterReq;
    public final LocalPush push;
    public final LocalExitRes exitRes;
    public final LocalLogoutReq logoutReq;
    public final LocalResult result;
    public final LocalPayRes payRes;
    public final LocalLoginRes loginRes;
    public final LocalOrderInfo orderInfo;

    /**
     * Reads the builder field by field, so a body built earlier keeps its values if the same
     * Builder is changed and built again.
     */
    private LocalProtoBody(Builder builder) {
        registerReq = builder.registerReq;
        unregisterReq = builder.unregisterReq;
        push = builder.push;
        exitRes = builder.exitRes;
        logoutReq = builder.logoutReq;
        result = builder.result;
        payRes = builder.payRes;
        loginRes = builder.loginRes;
        orderInfo = builder.orderInfo;
    }

    public static final class Builder {
        private LocalRegisterReq registerReq;
        private LocalUnregisterReq unregisterReq;
        private LocalPush push;
        private LocalExitRes exitRes;
        private LocalLogoutReq logoutReq;
        private LocalResult result;
        private LocalPayRes payRes;
        private LocalLoginRes loginRes;
        private LocalOrderInfo orderInfo;

        public Builder registerReq(LocalRegisterReq registerReq) {
            this.registerReq = registerReq;
            return this;
        }

        public Builder unregisterReq(LocalUnregisterReq unregisterReq) {
            this.unregisterReq = unregisterReq;
            return this;
        }

        public Builder push(LocalPush push) {
            this.push = push;
            return this;
        }

        public Builder exitRes(LocalExitRes exitRes) {
            this.exitRes = exitRes;
            return this;
        }

        public Builder logoutReq(LocalLogoutReq logoutReq) {
            this.logoutReq = logoutReq;
            return this;
        }

        public Builder result(LocalResult result) {
            this.result = result;
            return this;
        }

        public Builder payRes(LocalPayRes payRes) {
            this.payRes = payRes;
            return this;
        }

        public Builder loginRes(LocalLoginRes loginRes) {
            this.loginRes = loginRes;
            return this;
        }

        public Builder orderInfo(LocalOrderInfo orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        /**
         * Can be called more than once, and each call gives a new body with the parts set so far;
         * a Builder with nothing set gives a body whose every part is null.
         */
        public LocalProtoBody build() {
            return new LocalProtoBody(this);
        }
    }
}
