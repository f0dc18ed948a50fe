/*
 * Loads the help page into a WebView with JavaScript on and password and form saving off. Links
 * are kept inside the same WebView, and back navigates to ServiceListFragment.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HelpFragment2 extends BaseFragment2 {

    private static final String HELP_URL = "https://help.example/s/mgame/help.html?";

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_help_portrait");
    }

    @Override
    protected String getTitle() {
        return "常见问题";
    }

    @Override
    protected void initContent() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.navigateTo(ServiceListFragment.class, null);
            }
        });
        webView = (WebView) rootView.findViewById(ResourceUtil.getViewId("ynew3_webview_help"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient());
        // Timestamp suffix avoids a cached copy of the help page
        webView.loadUrl(HELP_URL + String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Loads each requested URL into the fragment's WebView and returns true, so link navigation
     * stays inside this WebView. If webView is null the link is dropped.
     */
    public class HelpWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webView != null) {
                webView.loadUrl(url);
            }
            return true;
        }
    }
}
