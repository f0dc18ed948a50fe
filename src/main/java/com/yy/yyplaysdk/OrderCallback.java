/*
 * Gets an order's outcome: the pay result or an error text.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.model.pay.OrderPayRes;

public interface OrderCallback {
    void onSuccess(OrderPayRes orderPayRes);

    void onFail(String error);
}
