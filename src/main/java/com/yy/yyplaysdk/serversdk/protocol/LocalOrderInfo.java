/*
 * Holds the game's order as four immutable public fields, set only through Builder.
 * JPayOrder.orderFromLocalOrderInfo copies them unchanged into an OrderInfo for the pay server.
 */
package com.yy.yyplaysdk.serversdk.protocol;

/**
 * The order the game asks to pay.
 */
public final class LocalOrderInfo {
    public final String serverId;
    public final String prodName;
    /**
     * Boxed Long, so an amount never given to the builder stays null rather than 0 and is passed
     * on as null.
     */
    public final Long amount;
    public final String sdkOrderId;

    private LocalOrderInfo(Builder builder) {
        serverId = builder.serverId;
        prodName = builder.prodName;
        amount = builder.amount;
        sdkOrderId = builder.sdkOrderId;
    }

    public static final class Builder {
        private String serverId;
        private String prodName;
        private Long amount;
        private String sdkOrderId;

        public Builder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder prodName(String prodName) {
            this.prodName = prodName;
            return this;
        }

        public Builder amount(Long amount) {
            this.amount = amount;
            return this;
        }

        public Builder sdkOrderId(String sdkOrderId) {
            this.sdkOrderId = sdkOrderId;
            return this;
        }

        /**
         * Each call makes a new order from the builder's current values; any string not set is
         * null.
         */
        public LocalOrderInfo build() {
            return new LocalOrderInfo(this);
        }
    }
}
