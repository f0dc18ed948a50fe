/*
 * Links the SDK to a service through Messengers. bind wraps the binder held by ServiceBinderHolder
 * and sends a register request built from AppHolder, naming clientMessenger as replyTo. Replies
 * arrive on the main looper through IncomingHandler, which parses them and hands them to
 * ProtoRouter. unbind sends an unregister request while a service messenger is still held.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.yy.yyplaysdk.serversdk.protocol.LocalAppData;
import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;
import com.yy.yyplaysdk.serversdk.protocol.LocalRegisterReq;
import com.yy.yyplaysdk.serversdk.protocol.LocalUnregisterReq;
import com.yy.yyplaysdk.serversdk.protocol.PLocalType;
import com.yy.yyplaysdk.serversdk.protocol.SPLocalRegister;

import java.lang.ref.WeakReference;

class ServiceConnector {
    /**
     * Sent as replyTo with the register request, so the service's replies reach IncomingHandler.
     */
    private final Messenger clientMessenger = new Messenger(new IncomingHandler(this));

    /**
     * Null until bind finds a binder, and reset to null whenever a send returns 2.
     */
    private Messenger serviceMessenger;
    private boolean destroyed = false;
    private WeakReference<Context> contextRef;

    void bind(Context context) {
        IBinder binder = ServiceBinderHolder.getInstance(context).getBinder();
        // Without a binder nothing is registered, and ActivityHolder is told the service is
        // unavailable.
        if (binder != null) {
            serviceMessenger = new Messenger(binder);
            register();
        } else {
            ActivityHolder.getInstance().onServiceUnavailable();
        }
    }

    void unbind(Context context) {
        unregister();
        destroyed = true;
        contextRef = null;
    }

    private void handleIncoming(Message msg) {
        LocalProto proto = MessageSender.parseProto(msg);
        if (proto != null) {
            ProtoRouter.dispatch(proto);
        }
    }

    private void register() {
        AppHolder appHolder = AppHolder.getInstance();

        SdkLogger.log("register " + appHolder.packageName + "; " + appHolder.channel);

        // Booleans are sent as 1 or 0. proxyVer 1 and proxyVersionName "1.0.0" are fixed here
        // rather than read from AppHolder.
        LocalAppData appData = new LocalAppData.Builder()
                .appId(appHolder.appId)
                .appKey(appHolder.appKey)
                .packageName(appHolder.packageName)
                .channel(appHolder.channel)
                .versionCode(appHolder.versionCode)
                .versionName(appHolder.versionName)
                .serverId(appHolder.serverId)
                .role(appHolder.role)
                .level(appHolder.level)
                .orientation(appHolder.orientation)
                .isForeground(appHolder.isForeground ? 1 : 0)
                .proxyVer(1)
                .proxyVersionName("1.0.0")
                .fullscreen(appHolder.fullscreen ? 1 : 0)
                .build();
        // The appId is sent twice, inside appData and at the top level, together with the numeric
        // value of the state.
        LocalRegisterReq registerReq = new LocalRegisterReq.Builder()
                .protoVer(1)
                .appId(appHolder.appId)
                .state(appHolder.state.getValue())
                .appData(appData)
                .build();
        LocalProtoBody body = new LocalProtoBody.Builder()
                .registerReq(registerReq)
                .build();
        LocalProto proto = MessageSender.buildProto(PLocalType.PRegister.getValue(), SPLocalRegister.PRegisterReq.getValue(), body);
        Message msg = MessageSender.toMessage(proto);
        msg.replyTo = clientMessenger;
        sendMessage(msg);
    }

    private void unregister() {
        SdkLogger.log("unregister current service:" + serviceMessenger + "; client:" + AppHolder.getInstance().packageName);

        // Before bind has set a messenger, or after a send dropped it, unregister only logs.
        if (serviceMessenger != null) {
            LocalUnregisterReq unregisterReq = new LocalUnregisterReq.Builder().build();
            LocalProtoBody body = new LocalProtoBody.Builder()
                    .unregisterReq(unregisterReq)
                    .build();
            LocalProto proto = MessageSender.buildProto(PLocalType.PRegister.getValue(), SPLocalRegister.PUnregisterReq.getValue(), body);
            sendProto(proto);
        }
    }

    int sendProto(LocalProto proto) {
        int result = MessageSender.sendProto(serviceMessenger, proto);
        // When MessageSender returns 2 the messenger is dropped, so a later unregister only logs
        // and later sends pass null.
        if (result == 2) {
            serviceMessenger = null;
        }
        return result;
    }

    int sendMessage(Message msg) {
        int result = MessageSender.sendMessage(serviceMessenger, msg);
        if (result == 2) {
            serviceMessenger = null;
        }
        return result;
    }

    static class IncomingHandler extends Handler {
        private WeakReference<ServiceConnector> ownerRef;

        /**
         * Bound to the main looper, so handleIncoming always runs on the main thread. The weak
         * reference keeps this handler, which the Messenger exposes to the service, from holding
         * the connector alive.
         */
        IncomingHandler(ServiceConnector owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<ServiceConnector>(owner);
        }

        /** A reply that arrives after the connector is gone is dropped. */
        @Override
        public void handleMessage(Message msg) {
            ServiceConnector owner = ownerRef.get();
            if (owner != null) {
                owner.handleIncoming(msg);
            }
        }
    }
}
