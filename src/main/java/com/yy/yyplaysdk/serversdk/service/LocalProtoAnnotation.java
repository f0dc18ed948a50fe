package com.yy.yyplaysdk.serversdk.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler method for the LocalProto whose head has this type and subtype. ProtoRouter
 * calls it with the proto.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LocalProtoAnnotation {
    int messageType();

    int subType();
}
