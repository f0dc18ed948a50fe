/*
 * Shows a customer-support web page inside a WebView and lets that page receive photos picked on
 * the device. initData turns JavaScript on and exposes a JsObject built from this activity under
 * the name jsobject. initListeners then builds the page URL from activityId, adding the logged-in
 * uid when there is one, and loads it, so initData must run first or webView and titleView are
 * still null. openImageChooser starts the system picker, and onActivityResult turns the chosen
 * image into a Base64 JPEG that sendPhotosToWeb passes to the page's receivePhotos function.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.ToastHelper;
import com.yy.yyplaysdk.model.JsObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CustomerServiceActivity extends BaseActivity {
    private String urlTemplate;
    private String url;

    private WebView webView;
    /**
     * Request code for the picker; onActivityResult handles only results that carry this value.
     */
    private final static int IMAGE_REQUEST_CODE = 0;
    private TextView titleView;
    private ImageView closeView;

    @Override
    protected boolean isBackVisible() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId("ynew3_activity_customer_service");
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initData() {
        webView = (WebView) findViewById(ResourceUtil.getViewId("ynew3_webView_customer_service"));
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        // Script on the loaded page can call the JsObject's exposed methods through the global
        // name jsobject; the object is constructed with this activity.
        webView.addJavascriptInterface(new JsObject(this), "jsobject");
        
        titleView = (TextView)findViewById(ResourceUtil.getViewId("ynew3_fragment_title"));
        closeView = (ImageView) findViewById(ResourceUtil.getViewId("ynew3_fragment_close"));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListeners() {
        // A missing login item or a uid of 0 counts as no user, and the URL then carries only the
        // game id. Otherwise the uid is appended as entryUserId, so activityId "g1" with uid 42
        // ends in "gameId=g1&entryUserId=42".
        if (session.getLoginItem() == null || session.getLoginItem().uid == 0) {
            urlTemplate = "https://support.example/s/MobileGame/CustomerService/index.html#app?gameId=%s";
            url = String.format(urlTemplate, activityId);
        } else {
            urlTemplate = "https://support.example/s/MobileGame/CustomerService/index.html#app?gameId=%s&entryUserId=%s";
            url = String.format(urlTemplate, activityId, session.getLoginItem().uid);
        }
        webView.loadUrl(url);
        // setText with an int looks the value up as a string resource, so the title text comes
        // from the ynew3_custmer_service string.
        titleView.setText(ResourceUtil.getStringId("ynew3_custmer_service"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initTitle() {
    }

    public void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the image request is handled here. A null intent returns at once, before
        // super.onActivityResult runs, and a read failure shows a toast instead of sending
        // anything.
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (data == null) return;
            try {
                // Decodes the full image behind the returned content URI through the content
                // resolver; a URI that cannot be read raises IOException, which is caught below.
                Bitmap mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                String image64 = encodeBitmap(mBitmap);
                sendPhotosToWeb(image64);
            } catch (IOException e) {
                e.printStackTrace();
                ToastHelper.showToast("上传图片出现问题");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses the bitmap to JPEG in memory and returns the bytes as one Base64 line.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 40 of 100 trades image detail for a smaller string to push into the page.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] buffer = baos.toByteArray();
        // NO_WRAP keeps line breaks out of the output, since a line break would end the
        // single-quoted JavaScript string built in sendPhotosToWeb.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    private void sendPhotosToWeb(final String image64) {
        // Posting queues the script on the WebView's own thread, to run after the current callback
        // has returned.
        webView.post(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                // Older releases run the script by loading a javascript: URL, and newer ones use
                // evaluateJavascript, whose result the empty callback ignores. Either way the page
                // receives an array holding the single Base64 string.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    webView.loadUrl("javascript:receivePhotos(['" + image64 + "'])");
                } else {
                    webView.evaluateJavascript("javascript:receivePhotos(['" + image64 + "'])",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                }
            }
        });

    }
}
