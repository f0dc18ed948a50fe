/*
 * Builds an immutable outcome through a chained Builder. Nothing ties the two fields together: an
 * untouched Builder yields success false with code 0, so a reader has to check success and not
 * only the code.
 */
package com.yy.yyplaysdk.serversdk.protocol;

/**
 * The outcome of a request: success, and a code (0 when it succeeded).
 */
public final class LocalResult {
    public final boolean success;
    public final int code;

    private LocalResult(Builder builder) {
        success = builder.success;
        code = builder.code;
    }

    public static final class Builder {
        private boolean success;
        private int code;

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public LocalResult build() {
            return new LocalResult(this);
        }
    }
}
