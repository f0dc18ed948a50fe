package com.yy.yyplaysdk.serversdk.protocol;

/**
 * The answer to the game's exit request: whether the player chose to exit.
 */
public final class LocalExitRes {
    public final boolean isExit;

    private LocalExitRes(Builder builder) {
        isExit = builder.isExit;
    }

    public static final class Builder {
        private boolean isExit;

        public Builder isExit(boolean isExit) {
            this.isExit = isExit;
            return this;
        }

        public LocalExitRes build() {
            return new LocalExitRes(this);
        }
    }
}
