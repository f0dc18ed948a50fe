package com.yy.yyplaysdk;

/**
 * The "cpssdk" object of WebWindow: a page invokes an SDK command and gets its answer as text.
 */
public interface JsInvoker {
    String invoke(String cmd, String params, String callback, String metaData);
}
