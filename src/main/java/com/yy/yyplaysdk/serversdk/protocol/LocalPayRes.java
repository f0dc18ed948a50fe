package com.yy.yyplaysdk.serversdk.protocol;

/**
 * The answer to a pay request: the order it was for.
 */
public final class LocalPayRes {
    public final String cpOrderId;

    private LocalPayRes(Builder builder) {
        cpOrderId = builder.cpOrderId;
    }

    public static final class Builder {
        private String cpOrderId;

        public Builder cpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
            return this;
        }

        public LocalPayRes build() {
            return new LocalPayRes(this);
        }
    }
}
