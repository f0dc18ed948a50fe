package com.yy.yyplaysdk.serversdk.fw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an EventBus subscriber as the handler of the event called name. It takes one
 * EventBus.ActionBuilder. threadMode 1 runs it on the main thread, any other on the posting thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FwEventAnnotation {
    String name();

    int threadMode();
}
