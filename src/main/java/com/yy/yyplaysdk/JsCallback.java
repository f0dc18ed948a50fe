package com.yy.yyplaysdk;

/**
 * The "external" object that the YY register and password pages call: sendCommand hands over the
 * page's result, call asks to close the page.
 */
public interface JsCallback {
    void sendCommand(String cmd, String content);

    void call(String sourceAppId);
}
