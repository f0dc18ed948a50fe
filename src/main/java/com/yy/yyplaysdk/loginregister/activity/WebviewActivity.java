/*
 * Shows a web page for a game session in a full-screen WebView with a title bar and close button.
 * The launch helpers put a session id, URL, title and optional title-bar colour into the Intent.
 * onCreate checks the session, reads those extras, configures the WebView and loads the URL. The
 * page reaches native code through a bridge named jsobject, which can open the image picker or
 * close the screen. A picked image returns through onActivityResult and is compressed,
 * Base64-encoded and passed to the page's receivePhotos function. For one fixed page address,
 * close and back first ask the page to run clientBeforeClose instead of finishing at once.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.yyplaysdk.GameSession;
import com.yy.yyplaysdk.ActivityStack;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WebviewActivity extends Activity {

    public static final String EXTRA_URL = "INTENT_URL";//webview url
    public static final String EXTRA_TITLE= "INTENT_TITLE";//webview title
    public static final String EXTRA_COLOR= "INTENT_COLOR";//标题栏背景资源id
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 10000;

    private WebView webView;
    private TextView titleView;
    private ImageView closeButton;
    private View titleLayout;
    private ProgressBar progressBar;

    private String url;
    private String title;
    private String color;
    protected String sessionId;
    protected GameSession session;

    /**
     * The session id goes under intent_key_id, which loadSession reads back. It must name a live
     * GameSession, or the activity finishes straight away.
     */
    public static final void launch(final Context context, final String sessionId,final String url,final String title){
        final Intent intent = new Intent(context,WebviewActivity.class);
        intent.putExtra("intent_key_id",sessionId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE,title);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but also passes color. It must be the decimal text of a drawable resource
     * id, because onCreate runs it through Integer.parseInt before setBackgroundResource.
     */
    public static final void launchWithColor(final Context context,final String sessionId,final String url,final String title,final String color){
        final Intent intent = new Intent(context,WebviewActivity.class);
        intent.putExtra("intent_key_id",sessionId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE,title);
        intent.putExtra(EXTRA_COLOR,color);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The push happens before the session check, so it also runs when the activity then
        // finishes at once.
        ActivityStack.getInstance().push(this);
        // Without a valid session no layout is inflated and the view fields stay null.
        if (loadSession() == false) {
            finish();
        } else {
            setContentView(ResourceUtil.getLayoutId("ynew3_webview_layout"));
            // Extras are read before setupViews, which needs the title for the title text.
            readIntentExtras();
            titleView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_webview_title"));
            closeButton = (ImageView) findViewById(ResourceUtil.getViewId("ynew3_header_close"));
            webView = (WebView) findViewById(ResourceUtil.getViewId("ynew3_webview"));
            progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId("ynew3_webview_progressbar"));
            // The bridge is added before the first loadUrl, so the first page can already call
            // window.jsobject.
            webView.addJavascriptInterface(new JsBridge(this),"jsobject");
            titleLayout = findViewById(ResourceUtil.getViewId("ynew3_layout_title"));
            setupViews();
            if(!TextUtils.isEmpty(color)){
                titleLayout.setBackgroundResource(Integer.parseInt(color));
            }
            // Cached content and history from earlier loads are dropped before anything is loaded.
            webView.clearCache(true);
            webView.clearHistory();
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            // Lets script call window.open without a user gesture.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.setWebChromeClient(new ChromeClient());
            webView.setWebViewClient(new PageClient());
            // With no URL extra the WebView stays blank, but the screen stays open.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    private void setupViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
        titleView.setText(title);
    }

    /**
     * For the special page, closing is left to the page. On KITKAT and newer, the first script
     * checks the typeof of clientBeforeClose, and the activity finishes here only when it is
     * undefined; otherwise clientBeforeClose runs and closing depends on the page, for instance
     * through jsobject.close. Below KITKAT the function is called through a javascript: URL with
     * no check. Any other URL finishes at once.
     */
    private void handleClose(){
        if ("http://kf.service.example/static/appeal/release/index.html".equalsIgnoreCase(url)) {
            webView.post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.loadUrl("javascript:clientBeforeClose()");
                    } else {
                        webView.evaluateJavascript("javascript:typeof clientBeforeClose", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // evaluateJavascript returns the result in JSON form, so a string
                                // result arrives wrapped in quotes, like "\"undefined\"". That is
                                // why contains is used rather than equals.
                                if (!TextUtils.isEmpty(value) && value.contains("undefined")) {
                                    finish();
                                }
                            }
                        });
                        webView.evaluateJavascript("javascript:clientBeforeClose()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
            });
        }else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // The back key takes the same path as the close button for the special page. Elsewhere the
        // default back behaviour finishes the activity without stepping back through WebView
        // history.
        if ("http://kf.service.example/static/appeal/release/index.html".equalsIgnoreCase(url)) {
            handleClose();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Each field stays null when its extra is absent.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra(EXTRA_URL);
            title = intent.getStringExtra(EXTRA_TITLE);
            color = intent.getStringExtra(EXTRA_COLOR);
        }
    }

    /**
     * Returns true only when intent_key_id is non-empty and GameSession.get finds a session for
     * it. Being protected, subclasses can replace this check.
     */
    protected boolean loadSession() {
        final Intent intent = getIntent();
        sessionId = intent.getStringExtra("intent_key_id");
        if (!TextUtils.isEmpty(sessionId)) {
            session = GameSession.get(sessionId);
            if (session != null) {
                return true;
            }
        }
        return false;
    }

    protected void reloadPage() {
        webView.reload();
    }

    protected boolean isLandscape() {
        return session.getConfig().orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * 选择照片，供js调用
     * */
    public void openImageChooser() {
        // CATEGORY_OPENABLE limits results to items that can be opened as streams. The chooser
        // wrapper makes the user pick an app each time.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go straight on to super.
        switch (requestCode){
            case REQUEST_PICK_IMAGE:
                // A cancelled pick usually brings null data; this returns without calling super.
                if(data == null){
                    return;
                }
                try {
                    Uri uri=data.getData();
                    // Decodes the whole image at full resolution into memory.
                    Bitmap bitmap= MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    String base64Img = bitmapToBase64(bitmap);
                    sendPhotoToJs(base64Img);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The message tells the user that a problem occurred while uploading the
                    // image.
                    ToastHelper.showToast("上传图片出现问题");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** bitmap转成base64 */
    public static String bitmapToBase64(Bitmap bit){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG quality 40 out of 100 keeps the string handed to JavaScript smaller. Any
        // transparency is lost.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);
        byte [] byteArray = byteArrayOutputStream.toByteArray();

        // NO_WRAP leaves out line breaks, which would break the single-quoted string literal built
        // in sendPhotoToJs.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * 调用js接收照片数据
     * */
    private void sendPhotoToJs(final String base64){
        // Posted to the WebView's queue so the script runs on the WebView's thread.
        webView.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Before KITKAT, script can only be run by loading a javascript: URL. The data
                    // is spliced into a one-element array, so Base64 text ABC gives
                    // receivePhotos(['ABC']).
                    webView.loadUrl("javascript:receivePhotos(['"+base64+"'])");
                } else {
                    webView.evaluateJavascript("javascript:receivePhotos(['"+base64+"'])", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });

    }

    public class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it with that progress, so a new load
            // shows it again.
            if (newProgress == 100){
                progressBar.setVisibility(View.GONE);
            }else{
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    public class JsBridge{

        private WebviewActivity activity;

        public JsBridge(WebviewActivity activity){
            this.activity = activity;
        }

        @JavascriptInterface
        public void openAlbum(){
            activity.openImageChooser();
        }

        @JavascriptInterface
        public void close(){
            // finish here belongs to the enclosing activity, reached through the inner class
            // rather than the activity field.
            finish();
        }

    }

}
