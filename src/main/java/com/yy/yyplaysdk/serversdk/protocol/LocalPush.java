/*
 * Carries one push from the service to the game, built through its Builder: pushType names the
 * kind, and startActParam holds the activity details a start-activity push needs. Either field
 * left unset in the Builder is null in the built push.
 */
package com.yy.yyplaysdk.serversdk.protocol;

/**
 * A push from the service to the game; pushType says which of its fields is set.
 */
public final class LocalPush {
    public final LocalPushType pushType;
    public final LocalStartActParam startActParam;

    private LocalPush(Builder builder) {
        pushType = builder.pushType;
        startActParam = builder.startActParam;
    }

    public static final class Builder {
        private LocalPushType pushType;
        private LocalStartActParam startActParam;

        public Builder pushType(LocalPushType pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder startActParam(LocalStartActParam startActParam) {
            this.startActParam = startActParam;
            return this;
        }

        public LocalPush build() {
            return new LocalPush(this);
        }
    }
}
