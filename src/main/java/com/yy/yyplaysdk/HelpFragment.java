/*
 * Shows a help web page inside a WebView. Links followed on that page stay in the same view, and
 * back returns to CustomerServiceFragment.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HelpFragment extends BaseFragment {

    /**
     * The trailing "?" lets the current time be added as a query. Each load then uses a different
     * URL, which keeps a cached copy from being reused.
     */
    private static final String HELP_URL = "https://help.example/s/help.html?";
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_cp_normalpro");
    }

    @Override
    protected void initViews() {
        webView = (WebView) rootView.findViewById(ResourceUtil.getViewId("ynew3_webview_help"));
        WebSettings webSettings = webView.getSettings();
        // Passwords and form data typed into the page are not stored by the WebView.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient());
        webView.loadUrl(HELP_URL + System.currentTimeMillis());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentSwitcher.openFragment(CustomerServiceFragment.class, null);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected String getTitle() {
        return "常见问题";
    }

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
