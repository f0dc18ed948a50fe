package com.yy.yyplaysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * URL interceptors that a WebWindow can be started with, by the name given in its
 * "intent_key_interceptor" extra. The SDK registers none.
 */
public class InterceptorRegistry {

    private static final Map<String, BrowserView.UrlInterceptor> interceptors = new HashMap<String, BrowserView.UrlInterceptor>();

    public static BrowserView.UrlInterceptor get(String name) {
        return interceptors.get(name);
    }
}
