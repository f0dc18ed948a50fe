package com.yy.yyplaysdk.serversdk.protocol;

/**
 * One message between the game and the SDK service. The head's type and subtype pick the handler;
 * uid and appId name the user and the game. A request has an odd subtype and its answer the next
 * one.
 */
public final class LocalProto {
    public final Head head;
    public final LocalProtoBody body;

    public LocalProto(Head head, LocalProtoBody body) {
        this.head = head;
        this.body = body;
    }

    public static final class Head {
        public final int type;
        public final int subType;
        public final long uid;
        public final String appId;

        public Head(int type, int subType, long uid, String appId) {
            this.type = type;
            this.subType = subType;
            this.uid = uid;
            this.appId = appId;
        }
    }
}
