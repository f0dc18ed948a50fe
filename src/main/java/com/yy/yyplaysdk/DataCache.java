package com.yy.yyplaysdk;

/**
 * Data fetched for the logged-in user; SessionCache keeps it, so a new login clears it with the
 * session's values.
 */
public class DataCache {

    public static SessionCache getInstance() {
        return SessionCache.getInstance();
    }
}
