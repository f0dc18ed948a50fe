package com.yy.yyplaysdk;

/**
 * String helpers: the channel layer's, join and isEmpty, under this package's name.
 */
public class StringUtil extends com.duowan.supersdk.util.StringUtil {
}
