/*
 * A web view that enables JavaScript and storage, installs its own page and chrome clients, and
 * exposes a bridge object to page scripts. Page messages are dispatched by name to handlers added
 * with registerHandler. Results go back by loading javascript: URLs posted to the view's handler.
 */
package com.duowan.yyh5new.jsbrige;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装WebView。
 *
 */
public class H5WebView extends WebView {

    public H5WebView(Context context) {
        super(context);
        init();
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from all three constructors, so every instance gets the same settings however it is
     * created.
     */
    private void init() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setBlockNetworkImage(false);
        this.getSettings().setLoadsImagesAutomatically(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote debugging is turned on only for debuggable builds on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // On API 17 and later, media may start without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setWebViewClient(new H5WebViewClient(this));
        setWebChromeClient(new H5WebChromeClient(this));
        addJsInter();
    }

    public void addJsInter() {

        try {
            // Any earlier bridge under androidMicroClient is removed before one bound to this view
            // is added, so the method can be called again. Exceptions are printed and swallowed.
            removeJavascriptInterface("androidMicroClient");
            addJavascriptInterface(new H5JsInteface(this), "androidMicroClient");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handlers are keyed by message name, and registering a name again replaces the earlier
     * handler.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap();
    public void registerHandler(String handlerName, BridgeHandler bridgeHandler) {
        messageHandlers.put(handlerName, bridgeHandler);
    }

    /**
     * Empty names and names without a handler are ignored. Otherwise the handler receives the name
     * and the raw data.
     */
    public void handMessage(String message, String data) {

        if (!TextUtils.isEmpty(message)) {
            BridgeHandler handle = messageHandlers.get(message);
            if (handle!=null) {
                handle.handler(message, data);
            }
        }
    }

    /**
     * 用于处理h5的回调
     */
    public void sendCallbackInfo(String methodName, String responseData) {
        // responseData is inserted verbatim as the argument, so it must already be a JavaScript
        // expression; e.g. login with {"code":0} gives
        // javascript:mgamesdk.callbacks.login({"code":0});.
        final String javascriptCommand = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, methodName, responseData);
        Log.e("labor", "sendCallbackInfo: " + javascriptCommand);
        // Posting runs loadUrl on the UI thread whatever thread the caller is on. The view must be
        // attached, since getHandler returns null otherwise.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.e("labor", "run: " + javascriptCommand);
                H5WebView.this.loadUrl(javascriptCommand);
            }
        });
    }

    /**
     * 通过h5回调之后拿到数据的json串
     */
    public void reportMicErrorInfo(String jsonInfo) {

        // jsonInfo goes unquoted into mainSdk.microClientLog, so it must be a valid JavaScript
        // literal such as a JSON object.
        final String reportErrorCommand = String.format(JS_REPORT_MICERROR_FROM_JAVA, jsonInfo);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                H5WebView.this.loadUrl(reportErrorCommand);
            }
        });
    }

    final static String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:" + "mgamesdk" + ".callbacks.%s(%s);";
    final static String JS_REPORT_MICERROR_FROM_JAVA = "javascript:" + "mainSdk" + ".microClientLog(%s);";

}
