/*
 * Singleton that runs GET requests asynchronously on the shared OkHttp client and delivers
 * outcomes on the main thread. The response text goes to the success listener. Network failures,
 * non-2xx statuses and body read errors go through deliverError, which posts to the error listener
 * via SdkState.post.
 */
package com.duowan.supersdk.http;

import com.duowan.supersdk.core.SdkState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步请求，结果在主线程回调
 */
public class HttpRequestManager {

    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * GET url；HTTP 2xx 时把应答文本交给 listener，其他状态或网络异常交给 errorListener
     */
    public void submitStringHttpRequest(String url, final ResponseListener listener,
                                        final ResponseErrorListener errorListener) {
        Request request = new Request.Builder().url(url).get().build();
        HttpRequests.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(errorListener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status, for example 404, becomes an IOException with the
                        // message "HTTP 404". The error listener then sees one exception type for
                        // both network and status failures.
                        deliverError(errorListener, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read here on the OkHttp callback thread, not inside the posted
                    // task, because finally closes the response before that task runs.
                    final String body = response.body().string();
                    SdkState.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    deliverError(errorListener, e);
                } finally {
                    // Runs on every path, including the early return and the catch, so the
                    // response is always released.
                    response.close();
                }
            }
        });
    }

    /**
     * Errors are posted too, so both listeners run on the main thread.
     */
    private static void deliverError(final ResponseErrorListener errorListener, final Exception error) {
        SdkState.post(new Runnable() {
            @Override
            public void run() {
                errorListener.onErrorResponse(error);
            }
        });
    }
}
