/*
 * Checks H5WebView's bridge and its WebView setup under Robolectric, reading everything back
 * through the ShadowWebView of the view it wraps. A JavaScript postMessage must reach the handler
 * registered under that name, and sendCallbackInfo must load a javascript URL that calls into
 * mgamesdk.callbacks. The client must load http(s) links in place and start an ACTION_VIEW
 * activity for other schemes, and the page must never be allowed mixed content.
 */
package com.duowan.yyh5new.jsbrige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class H5WebViewTest {

    private Activity activity;
    private H5WebView webView;
    private ShadowWebView system;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new H5WebView(activity);
        activity.setContentView(webView);
        // Under Robolectric X5 falls back to the system WebView it wraps.
        system = shadowOf((WebView) webView.getView());
    }

    @Test
    public void jsMessageReachesRegisteredHandler() {
        final String[] got = new String[2];
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String message, String data) {
                got[0] = message;
                got[1] = data;
            }
        });
        // The interface is fetched under the name page scripts use, androidMicroClient; calling
        // postMessage on it takes the same path a page script's call would.
        H5JsInteface js = (H5JsInteface) system.getJavascriptInterface("androidMicroClient");
        js.postMessage("login", "{\"a\":1}");
        assertEquals("login", got[0]);
        assertEquals("{\"a\":1}", got[1]);
    }

    @Test
    public void callbackInfoLoadsJsCallback() {
        webView.sendCallbackInfo("loginCallback", "{\"code\":0}");
        // Runs the main looper so any work the call queued is done before the loaded URL is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:mgamesdk.callbacks.loginCallback({\"code\":0});", system.getLastLoadedUrl());
    }

    @Test
    public void clientLoadsHttpInPlaceAndSendsOtherSchemesOut() {
        android.webkit.WebViewClient client = system.getWebViewClient();
        WebView view = (WebView) webView.getView();
        client.shouldOverrideUrlLoading(view, "https://mbgc.example/game");
        assertEquals("https://mbgc.example/game", system.getLastLoadedUrl());
        // A weixin: URL is not loaded in the view; it leaves the app as a VIEW intent that carries
        // the URL as its data.
        client.shouldOverrideUrlLoading(view, "weixin://wap/pay?x=1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?x=1"), intent.getData());
    }

    @Test
    public void pageGetsNoMixedContent() {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) webView.getView()).getSettings().getMixedContentMode());
    }
}
