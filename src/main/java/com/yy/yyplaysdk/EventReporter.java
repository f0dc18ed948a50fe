package com.yy.yyplaysdk;

/**
 * Posts an event to the handlers registered with EventBus.
 */
public class EventReporter {
    public static void post(EventBus.ActionBuilder event) {
        EventBus.dispatch(event);
    }

    /** The update screen's choices, posted under their names with their arguments. */
    public static final Upgrade upgrade = new Upgrade();

    public static class Upgrade {
        public void report(String name, Object[] args) {
            post(EventBus.ActionBuilder.create(this, name, args));
        }
    }
}
