package com.yy.yyplaysdk.model.pay;

/**
 * A way to pay the pay server offers: 1 Alipay, 5 WeChat Pay.
 */
public class PayType {
    private int payChannelId;
    private String payChannelname;

    public int getPayChannelId() {
        return payChannelId;
    }

    public String getPayChannelname() {
        return payChannelname;
    }
}
