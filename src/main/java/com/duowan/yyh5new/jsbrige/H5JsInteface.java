package com.duowan.yyh5new.jsbrige;

import android.webkit.JavascriptInterface;

/**
 * 以 androidMicroClient 注入页面：JS 调用 androidMicroClient.postMessage(message, data)。
 * 在JS桥线程调用，操作界面的 BridgeHandler 需自行切到主线程。
 */
public class H5JsInteface {

    private final H5WebView webView;

    public H5JsInteface(H5WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void postMessage(String message, String data) {
        webView.handMessage(message, data);
    }
}
