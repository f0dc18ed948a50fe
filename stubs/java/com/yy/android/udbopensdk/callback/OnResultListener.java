// Stand-in for the YY account login SDK (UDB): the callback of each call, run on the main thread.
package com.yy.android.udbopensdk.callback;

public interface OnResultListener {
    void onResult(IUdbResult result);

    void onFail(String reason);
}
