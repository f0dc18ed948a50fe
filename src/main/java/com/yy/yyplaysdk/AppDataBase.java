/*
 * Empty subclass of DbBaseEntity, adding no fields or behavior.
 */
package com.yy.yyplaysdk;

public class AppDataBase extends DbBaseEntity {
}
