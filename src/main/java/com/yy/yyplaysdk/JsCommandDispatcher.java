package com.yy.yyplaysdk;

/**
 * Runs a command that a page sends through the "cpssdk" object. The SDK defines no page command,
 * so every command is answered as unknown.
 */
public class JsCommandDispatcher {

    public static String dispatch(String cmd, String params, String callback, String metaData) {
        Logger.e("JsCommandDispatcher", "unknown cmd:" + cmd);
        return "unknown_cmd";
    }
}
