/*
 * Empty subclass of AppContext with no members of its own.
 */
package com.yy.yyplaysdk;

public class SdkBaseHelper extends AppContext {
}
