package com.yy.yyplaysdk;

import android.net.Uri;

import java.util.Map;

import okhttp3.Request;

/**
 * GET requests to the customer-service server.
 */
public class ReplyRequest {

    /** GETs url with params (may be null) added to its query. */
    public void get(String url, Map<String, String> params, JsonCallback callback) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        callback.send(new Request.Builder().url(uri.build().toString()).build());
    }
}
