package com.yy.yyplaysdk;

/**
 * Posts an event to the handlers registered with EventBus.
 */
public class EventReporter {
    public static void post(EventBus.ActionBuilder event) {
        EventBus.dispatch(event);
    }
}
