package com.duowan.yyh5new.jsbrige;

/**
 * H5 经 androidMicroClient 发来的消息，按消息名注册到 H5WebView
 */
public interface BridgeHandler {

    void handler(String message, String data);
}
