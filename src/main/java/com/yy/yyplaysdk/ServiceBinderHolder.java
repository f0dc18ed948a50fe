package com.yy.yyplaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.PLocalType;
import com.yy.yyplaysdk.serversdk.protocol.SPLocalRegister;

/**
 * The service side, in the game's process: the binder of a Messenger whose handler takes the
 * games' protos on the main thread.
 */
public class ServiceBinderHolder {
    private static ServiceBinderHolder instance;

    private final Messenger serviceMessenger;

    private ServiceBinderHolder(Context context) {
        serviceMessenger = new Messenger(new ServiceHandler(context.getMainLooper()));
    }

    public static synchronized ServiceBinderHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceBinderHolder(context);
        }
        return instance;
    }

    public IBinder getBinder() {
        return serviceMessenger.getBinder();
    }

    /**
     * Register starts the game's session with the data it registered and keeps its replyTo;
     * unregister ends both; every other proto goes to ProtoRouter.
     */
    static class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalProto proto = MessageSender.parseProto(msg);
            if (proto == null) {
                return;
            }
            if (proto.head.type == PLocalType.PRegister.getValue()
                    && proto.head.subType == SPLocalRegister.PRegisterReq.getValue()) {
                GameSession session = GameSession.start(proto.body.registerReq.appId);
                session.config = proto.body.registerReq.appData;
                MessageSender.setClient(proto.body.registerReq.appId, msg.replyTo);
                session.fetchInitInfo();
            } else if (proto.head.type == PLocalType.PRegister.getValue()
                    && proto.head.subType == SPLocalRegister.PUnregisterReq.getValue()) {
                GameSession.remove(MessageSender.setClient(proto.head.appId, null));
            } else {
                ProtoRouter.dispatch(proto);
            }
        }
    }
}
