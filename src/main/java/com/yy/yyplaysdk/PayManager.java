package com.yy.yyplaysdk;

import com.yy.yyplaysdk.loginregister.activity.PayActivity;
import com.yy.yyplaysdk.model.pay.OrderPayRes;
import com.yy.yyplaysdk.model.pay.PayType;

/**
 * Hands an order to the pay app of its channel. Stand-in: the outside pay SDKs (Alipay and the
 * other non-WeChat channels) are not part of this build, so every hand-off reports that nothing
 * was paid.
 */
public class PayManager {

    public interface PayCallback {
        void onSuccess(int payChannelType);

        void onFailed(int payChannelType, String err);

        void onUserCancel(int payChannelType);
    }

    public static void pay(String gameId, String channelId, PayActivity activity, PayType payType, OrderPayRes orderPayRes, PayCallback callback) {
        callback.onFailed(payType.getPayChannelId(), "未支付");
    }
}
