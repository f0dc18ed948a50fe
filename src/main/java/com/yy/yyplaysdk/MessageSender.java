package com.yy.yyplaysdk;

import android.os.DeadObjectException;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds LocalProto messages and sends them over Messengers. Client and service share one
 * process, so a proto travels as the obj of a Message. The service answers each game through the
 * replyTo Messenger that the game registered with.
 */
public class MessageSender {
    private static final Map<String, Messenger> clients = new HashMap<String, Messenger>();
    /**
     * The game that registered last. A proto whose head names no game is for it.
     */
    private static String currentAppId;

    public static LocalProto buildProto(int type, int subType, LocalProtoBody body) {
        return buildForApp(type, subType, 0L, null, body);
    }

    public static LocalProto buildForApp(int type, int subType, long uid, String appId, LocalProtoBody body) {
        return new LocalProto(new LocalProto.Head(type, subType, uid, appId), body);
    }

    /**
     * The request of a type (subtype 1) with no body, for ProtoEncoder.encode to answer.
     */
    public static LocalProto createProto(int type) {
        return buildProto(type, 1, null);
    }

    public static Message toMessage(LocalProto proto) {
        Message msg = Message.obtain();
        msg.obj = proto;
        return msg;
    }

    public static LocalProto parseProto(Message msg) {
        return msg.obj instanceof LocalProto ? (LocalProto) msg.obj : null;
    }

    /**
     * Sends a proto from the service to the game its head names. Returns as sendMessage does.
     */
    public static int send(LocalProto proto) {
        Messenger client;
        synchronized (clients) {
            client = clients.get(proto.head.appId != null ? proto.head.appId : currentAppId);
        }
        return sendProto(client, proto);
    }

    public static int sendProto(Messenger messenger, LocalProto proto) {
        return sendMessage(messenger, toMessage(proto));
    }

    /**
     * Returns 0 when sent, 1 with no messenger, 2 when the other side is dead and 3 on another
     * failure.
     */
    public static int sendMessage(Messenger messenger, Message msg) {
        if (messenger == null) {
            return 1;
        }
        try {
            messenger.send(msg);
            return 0;
        } catch (DeadObjectException e) {
            return 2;
        } catch (RemoteException e) {
            return 3;
        }
    }

    /**
     * Keeps the game's replyTo, so that send answers it; a null replyTo forgets the game (with no
     * appId, the one that registered last). Returns the game's appId.
     */
    static String setClient(String appId, Messenger replyTo) {
        synchronized (clients) {
            if (replyTo != null) {
                clients.put(appId, replyTo);
                currentAppId = appId;
            } else {
                appId = appId != null ? appId : currentAppId;
                clients.remove(appId);
            }
            return appId;
        }
    }
}
