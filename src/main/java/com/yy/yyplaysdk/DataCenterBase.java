/*
 * Empty DbBaseEntity subclass; YyPlayDbProvider registers an instance with the registry.
 */
package com.yy.yyplaysdk;

public class DataCenterBase extends DbBaseEntity {
}
