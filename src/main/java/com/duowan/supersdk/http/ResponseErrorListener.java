/*
 * Receives a failed request's exception; HttpRequestManager calls it on the main thread.
 */
package com.duowan.supersdk.http;

public interface ResponseErrorListener {

    void onErrorResponse(Exception error);
}
