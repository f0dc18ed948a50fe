package com.yy.yyplaysdk;

import android.util.Log;

import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.service.LocalProtoAnnotation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands each LocalProto to the @LocalProtoAnnotation method registered for its head's type and
 * subtype.
 */
public class ProtoRouter {
    private static final String TAG = "ProtoRouter";
    private static final Map<String, Route> routes = new HashMap<String, Route>();

    /**
     * Registers every public @LocalProtoAnnotation method of handler. A later handler for the same
     * type and subtype replaces the earlier one.
     */
    public static void register(Object handler) {
        for (Method method : handler.getClass().getMethods()) {
            LocalProtoAnnotation annotation = method.getAnnotation(LocalProtoAnnotation.class);
            if (annotation != null) {
                synchronized (routes) {
                    routes.put(key(annotation.messageType(), annotation.subType()), new Route(handler, method));
                }
            }
        }
    }

    /**
     * A proto that no handler takes is dropped.
     */
    public static void dispatch(LocalProto proto) {
        Route route;
        synchronized (routes) {
            route = routes.get(key(proto.head.type, proto.head.subType));
        }
        if (route == null) {
            Log.w(TAG, "no handler for " + key(proto.head.type, proto.head.subType));
            return;
        }
        try {
            route.method.invoke(route.handler, proto);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private static String key(int type, int subType) {
        return type + "/" + subType;
    }

    private static class Route {
        final Object handler;
        final Method method;

        Route(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }
    }
}
