/*
 * Hosts the UDB registration web page in a WebView and closes the activity once the page's
 * JavaScript reports success. loadPage loads an http or https address, or renders the string
 * itself as HTML with an optional title. The web client tracks the current URL, which the
 * JavaScript bridge checks before accepting a result. Links with other schemes go to the system,
 * SSL errors cancel the load, and file choosers and downloads are ignored. A one-shot timeout,
 * armed when progress passes 80 and cleared on page start, finish or 100 percent, hides a stalled
 * progress bar.
 */
package com.yy.yyplaysdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.duowan.supersdk.util.StringUtil;
import com.yy.yyplaysdk.loginregister.browser.WebWindow;

public class UdbRegisterFragment extends BaseFragment2 {
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";
    private static final String REGISTER_URL = "https://register.example/reg/wap/reg4Wap.do?appid=APP_ID&style=h5sdk_reg";
    /**
     * Updated on every page start, so it names the page whose script may call the bridge.
     */
    private String currentUrl = REGISTER_URL;

    private static final long TIMEOUT_MS = 10000L; // 超时后隐藏进度条
    private ProgressBar progressBar;
    private String lastOverrideUrl;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * True between arming and cancelling the timeout, which stops it being posted twice.
     */
    private boolean loadTimeoutScheduled = false;
    /**
     * URL recorded when the timeout was armed; the task acts only if the page is still the same.
     */
    private String pendingUrl;
    private UrlInterceptor urlInterceptor = new UrlInterceptor() {
        @Override
        public boolean shouldIntercept(WebWindow window, String url) {
            // Records the URL and returns false, so shouldOverrideUrlLoading falls through to its
            // own scheme handling.
            lastOverrideUrl = url;
            //当不需要拦截处理时，一定要返回false
            return false;
        }
    };

    interface UrlInterceptor {
        public boolean shouldIntercept(WebWindow window, String url);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_udb_register_vertical");
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initContent() {
        super.initContent();
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtil.getViewId("ynew3_vb_progress"));
        webView = (WebView) rootView.findViewById(ResourceUtil.getViewId("ynew3_vb_webview"));

        // 点击返回，回到登录界面
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the login screen rather than moving through web history.
                listener.navigateTo(UdbLoginFragment.class, null);
            }
        });

        webSettings = webView.getSettings();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);

        //设置缩放按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webView.setInitialScale(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the page load some insecure subresources on Lollipop and
            // later.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 必须设置这一句，好让js有权限去访问java端的方法
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge under the name external; on API 17 and above only methods
        // annotated with JavascriptInterface are callable.
        webView.addJavascriptInterface(jsInterface, "external");

        // currentUrl still holds REGISTER_URL here, so the first load is the registration page.
        loadPage(currentUrl);
    }

    public void loadPage(String url) {
        boolean loaded = false;

        if (!TextUtils.isEmpty(url)) {
            // Only strings matching the web URL pattern are tried as addresses; anything else goes
            // straight to the HTML branch.
            if (Patterns.WEB_URL.matcher(url).matches()) {
                try {
                    Uri uri = Uri.parse(url);
                    String prefixUrl = uri.getScheme();
                    if (StringUtil.isEmpty(prefixUrl)) {
                        webView.loadUrl(HTTP_PREFIX + url);
                        loaded = true;
                    } else if (HTTP_PREFIX.startsWith(prefixUrl) || HTTPS_PREFIX.startsWith(prefixUrl)) {
                        webView.loadUrl(url);
                        loaded = true;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            if (!loaded) {
                //文本形式，需要带上编码形式，不然可能会出现乱码；"title://"开头时用"#TXT#"分隔正文和标题
                String data = url;
                String title = "";
                try {
                    if (data.startsWith("title://")) {
                        data = data.substring("title://".length());
                        String[] dataArray = data.split("#TXT#");
                        data = dataArray[0];
                        title = dataArray[1];
                    }
                } catch (Exception e) {
                    Logger.logException("loadUrl", e);
                }
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                // An empty title falls back to the announcement string.
                title = TextUtils.isEmpty(title)
                        ? webView.getContext().getResources().getString(ResourceUtil.getStringId("ynew3_announcement"))
                        : title;
                titleText.setText(title);
            }
        }
    }

    /**
     * js调用java
     */
    private JsCallback jsInterface = new JsCallback() {
        //------------------- JavaScript 调用java方法 -------------------
        @Override
        @JavascriptInterface
        public void sendCommand(String cmd, String data) {
            Logger.e("YYJsInterface", "sendCommand cmd:" + cmd + "; data:" + data);
            // Results are accepted only while the current page is https on the registration host;
            // otherwise the call is logged and dropped.
            if (!isRegisterPage(currentUrl)) {
                Logger.e("YYJsInterface", "sendCommand ignored, page:" + currentUrl);
                return;
            }
            // The data string is handed to app unchanged, then the activity closes.
            app.onYYRegisterSuccess(data);
            getActivity().finish();
        }

        @Override
        @JavascriptInterface
        public void call(String url) {
            getActivity().finish();
        }
    };

    private static boolean isRegisterPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String registerHost = Uri.parse(REGISTER_URL).getHost();
        // The scheme must be https, ignoring case, and the host must equal REGISTER_URL's host, so
        // an http page on that host fails.
        return "https".equalsIgnoreCase(uri.getScheme())
                && registerHost != null
                && registerHost.equalsIgnoreCase(uri.getHost());
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean consume = false;
            if (!TextUtils.isEmpty(url)) {
                // The interceptor receives null for the window and returns false, so this branch
                // only records the URL.
                if (urlInterceptor != null && urlInterceptor.shouldIntercept(null, url)) {
                    consume = true;
                } else if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("about")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.e("BrowserView", "shouldOverrideUrlLoading url :" + url + "; e:" + e.toString());
                    }
                    consume = true;
                }
            }

            return consume;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("webview", "onPageStarted");
            progressBar.setProgress(1);
            progressBar.setVisibility(View.VISIBLE);
            currentUrl = url;
            // A new page start clears any timeout armed for the previous page.
            onPageLoadDone();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("webview", "onPageFinished" + url);
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
            onPageLoadDone();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            Log.d("webview", "onReceivedError" + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            Log.d("webview", error.toString());
            // Cancelling stops the load, so pages with certificate errors are never displayed.
            handler.cancel();
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d("webview", "onProgressChanged" + String.valueOf(newProgress));
            progressBar.setProgress(newProgress);

            // Once progress passes 80 short of 100, a single 10-second timeout is armed. It hides
            // the bar if the page never reports finishing.
            if (newProgress > 80 && newProgress < 100) {
                scheduleLoadTimeout();
            } else if (newProgress == 100) {
                // Reaching 100 percent cancels the timeout even if onPageFinished has not fired
                // yet.
                onPageLoadDone();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        public void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // 不处理文件选择
        }

        public void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // 不处理文件选择
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true claims the chooser request without opening any chooser.
            return true;
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //忽略下载请求
        }
    };

    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only if the timeout is still armed and the page has not changed since it was
            // armed.
            if (loadTimeoutScheduled && pendingUrl != null && pendingUrl.equals(currentUrl)) {
                if (progressBar != null) {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    };

    private void scheduleLoadTimeout() {
        if (!loadTimeoutScheduled) {
            // 记录下url，超时时只处理同一个页面
            pendingUrl = currentUrl;
            // cancelLoadTimeout passes the same first argument when it removes this task.
            TaskScheduler.getInstance().postDelayed(1, loadTimeoutTask,
                    TIMEOUT_MS);
            loadTimeoutScheduled = true;
        }
    }

    private void onPageLoadDone() {
        if (loadTimeoutScheduled) {
            // 取消倒计时
            cancelLoadTimeout();
        }
    }

    private void cancelLoadTimeout() {
        // Clearing the flag and pendingUrl also turns a task that has already started into a
        // no-op.
        loadTimeoutScheduled = false;
        pendingUrl = null;
        TaskScheduler.getInstance().removeCallbacks(1, loadTimeoutTask,
                null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
