/*
 * Extends the com.tencent.smtt.sdk WebChromeClient without overriding anything; the constructor
 * ignores its web view argument.
 */
package com.duowan.yyh5new.jsbrige;

import com.tencent.smtt.sdk.WebChromeClient;

public class H5WebChromeClient extends WebChromeClient {

    public H5WebChromeClient(H5WebView webView) {
    }
}
