package com.yy.yyplaysdk.model;

import android.webkit.JavascriptInterface;

import com.yy.yyplaysdk.loginregister.activity.CustomerServiceActivity;

/**
 * The "jsobject" of the customer-service page: the page asks for images to upload and closes
 * itself through it.
 */
public class JsObject {

    private CustomerServiceActivity activity;

    public JsObject(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openAlbum() {
        activity.openImageChooser();
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
