package com.yy.yyplaysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the logged-in session; a new login clears them.
 */
public class SessionCache {
    private static final SessionCache instance = new SessionCache();

    private final Map<String, Object> values = new HashMap<String, Object>();

    public static SessionCache getInstance() {
        return instance;
    }

    public synchronized void clear() {
        values.clear();
    }
}
