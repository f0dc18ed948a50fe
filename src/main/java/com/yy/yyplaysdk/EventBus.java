/*
 * Keeps a static list of subscribers and, for each posted event, calls every public method
 * annotated with FwEventAnnotation whose name matches the event's name, passing it the event
 * itself. Handlers with threadMode 1 are posted through TaskScheduler; all others run at once on
 * the posting thread.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.fw.FwEventAnnotation;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands named events to the {@code @FwEventAnnotation} methods of the registered subscribers.
 * Events are posted with EventReporter.post.
 */
public class EventBus {

    /** One event: who sent it, its name and its data. */
    public static class ActionBuilder {
        public final Object sender;
        public final String name;
        public final Object data;

        private ActionBuilder(Object sender, String name, Object data) {
            this.sender = sender;
            this.name = name;
            this.data = data;
        }

        public static ActionBuilder create(Object sender, String name, Object data) {
            return new ActionBuilder(sender, name, data);
        }

        public <T> T get(Class<T> type) {
            return type.cast(data);
        }
    }

    /**
     * A copy-on-write list lets dispatch iterate while handlers register or unregister without a
     * ConcurrentModificationException; each iteration sees the list as it was when it began.
     */
    private static final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static void register(Object subscriber) {
        // An object equal to one already registered is ignored, so each matching handler runs once
        // per event.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    static void dispatch(final ActionBuilder event) {
        for (final Object subscriber : subscribers) {
            // getMethods returns only public methods, inherited ones included, so a handler must
            // be public to be found.
            for (final Method method : subscriber.getClass().getMethods()) {
                FwEventAnnotation handler = method.getAnnotation(FwEventAnnotation.class);
                if (handler == null || !handler.name().equals(event.name)) {
                    continue;
                }
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(subscriber, event);
                        } catch (Exception e) {
                            Logger.logException("EventBus", e);
                        }
                    }
                };
                if (handler.threadMode() == 1) {
                    TaskScheduler.getInstance().post(1, call);
                } else {
                    call.run();
                }
            }
        }
    }
}
