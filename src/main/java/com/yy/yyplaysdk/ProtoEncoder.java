package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;
import com.yy.yyplaysdk.serversdk.protocol.LocalResult;

/**
 * Builds the answers to requests.
 */
public class ProtoEncoder {
    /**
     * The answer to request: its head with the next subtype, so that it reaches the request's
     * answer handler and not the request's own.
     */
    public static LocalProto encode(LocalProto request, LocalProtoBody body) {
        LocalProto.Head head = request.head;
        return MessageSender.buildForApp(head.type, head.subType + 1, head.uid, head.appId, body);
    }

    /**
     * The body of a logout answer: a successful result.
     */
    public static LocalProtoBody.Builder logoutResBuilder() {
        return new LocalProtoBody.Builder()
                .result(new LocalResult.Builder()
                        .success(true)
                        .code(0)
                        .build());
    }
}
