package com.yy.yyplaysdk.serversdk.fw.kvo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an observable field of a view model with the name its changes are told under, and an
 * observer's method with the name and the model class whose changes it takes (flag 1: on the main
 * thread).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface KvoAnnotation {
    String name();

    Class<?> targetClass() default Object.class;

    int flag() default 0;
}
