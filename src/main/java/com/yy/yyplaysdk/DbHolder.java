/*
 * Static holder wiring one DbFactory into a DbRegistry; getDbProvider asks that factory for a
 * DbProvider.
 */
package com.yy.yyplaysdk;

public class DbHolder {
    public static DbFactory dbFactory = new DbFactory(".db");
    public static DbRegistry dbRegistry = new DbRegistry("db", dbFactory);
    public static DbProvider getDbProvider() {
        return dbFactory.create(DbProvider.class);
    }
}
