package com.yy.yyplaysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the one database provider registered for an interface.
 */
public class DbFactory {
    /** The ending of the database files it serves. */
    public final String suffix;
    private final Map<Class<?>, Object> providers = new HashMap<Class<?>, Object>();

    public DbFactory(String suffix) {
        this.suffix = suffix;
    }

    public synchronized <T> T create(Class<T> type) {
        return type.cast(providers.get(type));
    }

    synchronized void put(Class<?> type, Object provider) {
        providers.put(type, provider);
    }
}
