/*
 * Two-outcome callback; loadPayTypes uses it for the pay channel fetch.
 */
package com.yy.yyplaysdk;

public interface ResultCallback {
    void onSuccess();
    void onFail();
}
