/*
 * Builds the page panel of WebWindow from a layout and forwards its back and close buttons to the
 * window's onClick. Each URL, whether it comes through loadUrl or is followed inside the page,
 * goes to the optional interceptor first. The WebViewClient then hands schemes other than http and
 * about to an outside app, and both clients drive the progress bar. destroy stops loading,
 * detaches the WebView and destroys it.
 */
package com.yy.yyplaysdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.loginregister.browser.WebWindow;

/**
 * The page panel of WebWindow: back and close buttons, a progress bar and a WebView. Every URL it
 * loads is offered to the interceptor first; links that are not web pages go to the app that
 * handles them.
 */
public class BrowserView extends RelativeLayout {

    /**
     * Returns true when it has handled the URL itself, so the WebView must not load it.
     */
    public interface UrlInterceptor {
        boolean shouldIntercept(WebWindow window, String url);
    }

    private WebWindow window;
    private WebView webView;
    private ProgressBar progressBar;
    private UrlInterceptor interceptor;

    public BrowserView(Activity activity) {
        super(activity);
        // When the activity is not a WebWindow, window stays null: the buttons do nothing, and the
        // interceptor is called with null.
        if (activity instanceof WebWindow) {
            window = (WebWindow) activity;
        }
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("ynew3_view_browser"), this);
        progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId("ynew3_vb_progress"));
        webView = (WebView) findViewById(ResourceUtil.getViewId("ynew3_vb_webview"));
        // WebWindow.onClick tells the back button from the close button.
        OnClickListener buttonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null) {
                    window.onClick(v);
                }
            }
        };
        findViewById(ResourceUtil.getViewId("ynew3_vb_back")).setOnClickListener(buttonListener);
        findViewById(ResourceUtil.getViewId("ynew3_vb_close")).setOnClickListener(buttonListener);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for the pages shown, and setSavePassword(false) keeps
        // the WebView from saving typed passwords.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        // Both clients are fields initialised when the instance is created, so they already exist
        // when the constructor body installs them here.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    public void setInterceptor(UrlInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        if (!isIntercepted(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Goes one page back in the WebView's history; false when there is none.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        // Loading stops and the view is detached before destroy, so the WebView is never destroyed
        // while it is attached or loading.
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
    }

    /**
     * False when no interceptor is set, so every URL then loads.
     */
    private boolean isIntercepted(String url) {
        return interceptor != null && interceptor.shouldIntercept(window, url);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL is left to the WebView by returning false.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (isIntercepted(url)) {
                return true;
            }
            // Any other scheme, such as a "tel:" link, becomes an ACTION_VIEW intent; returning
            // true keeps the WebView from loading it even when no app handles it and the failure
            // is only logged.
            if (!url.startsWith("http") && !url.startsWith("about")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e("BrowserView", "shouldOverrideUrlLoading url :" + url + "; e:" + e.toString());
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start resets and shows the bar; onProgressChanged moves it, and
            // onPageFinished hides it.
            progressBar.setProgress(1);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A page with a certificate error is not loaded.
            handler.cancel();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The reported progress, from 0 to 100, moves the bar between the start and the finish
            // of a page.
            progressBar.setProgress(newProgress);
        }
    };
}
