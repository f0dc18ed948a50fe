/*
 * Empty interface with no methods declared.
 */
package com.yy.yyplaysdk;

public interface SdkListener {
}
