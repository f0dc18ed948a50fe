package com.yy.yyplaysdk;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Addresses of the SDK's servers and the form requests sent to them.
 */
public class UrlHelper {
    /** The SDK server: union login, session ids, YY ticket login. */
    static final String SDK_SERVER = "https://sdk.example";
    /** The account server: accounts, phones, SMS and picture codes. */
    static final String ACCOUNT_SERVER = "https://account.example";

    public static String getBaseUrl(Context context) {
        return SDK_SERVER;
    }

    /** A POST of the name-value pairs to url as a form; a pair with a null value is left out. */
    static Request form(String url, String... pairs) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                body.add(pairs[i], pairs[i + 1]);
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
