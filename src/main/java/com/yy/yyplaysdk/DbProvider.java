/*
 * Contract for the object that supplies the JDb returned by DbHelper.getDb.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.module.db.JDb;

public interface DbProvider {
    JDb getDb();
}
