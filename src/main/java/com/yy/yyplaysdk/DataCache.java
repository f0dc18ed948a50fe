package com.yy.yyplaysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Data fetched for the logged-in user; a new login clears it.
 */
public class DataCache {
    private static final DataCache instance = new DataCache();

    private final Map<String, Object> values = new HashMap<String, Object>();

    public static DataCache getInstance() {
        return instance;
    }

    public synchronized void clear() {
        values.clear();
    }
}
