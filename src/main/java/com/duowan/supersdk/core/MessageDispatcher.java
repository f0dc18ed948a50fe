/*
 * Process-wide singleton that queues messages on the main looper and, as each one is handled,
 * passes it to every registered callback in registration order.
 */
package com.duowan.supersdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK内部消息分发：sendMessage 投递到主线程，依次交给已注册的回调
 */
public class MessageDispatcher {

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    /**
     * Copy-on-write lets a callback remove itself from inside handleMessage without disturbing the
     * loop that is delivering to it. The splash listener in ActivityHolder does this.
     */
    private final List<Handler.Callback> callbacks = new CopyOnWriteArrayList<Handler.Callback>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            for (Handler.Callback callback : callbacks) {
                // The callback's boolean result is not consulted, so every callback sees every
                // message.
                callback.handleMessage(msg);
            }
        }
    };

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void addCallback(Handler.Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Handler.Callback callback) {
        callbacks.remove(callback);
    }

    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }
}
