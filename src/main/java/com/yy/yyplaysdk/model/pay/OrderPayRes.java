package com.yy.yyplaysdk.model.pay;

/**
 * The pay server's answer to an order: depositResult 2 when the order was made, its id and the
 * page that pays it.
 */
public class OrderPayRes {
    private int depositResult;
    private String payOrderId;
    private String payUrl;

    public int getDepositResult() {
        return depositResult;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
