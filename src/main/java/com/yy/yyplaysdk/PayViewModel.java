/*
 * Observable state for the payment screen. show, showPayView and channels are published under
 * their PROP_ names. The other fields are plain values that PayOrderController fills before
 * raising showPayView, with no events of their own.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.model.pay.PayType;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.util.ArrayList;
import java.util.List;

public class PayViewModel extends kvo.ObservableObject {
    public static final String PROP_SHOW = "show";
    public static final String PROP_SHOW_PAY_VIEW = "showPayView";
    public static final String PROP_CHANNELS = "channels";

    public static final int PAY_TYPE_NONE = 0;
    public static final int PAY_TYPE_WEIXIN = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    @KvoAnnotation(name = PROP_SHOW)
    public boolean show = false;
    @KvoAnnotation(name = PROP_SHOW_PAY_VIEW)
    public boolean showPayView = false;
    @KvoAnnotation(name = PROP_CHANNELS)
    public List<PayType> channels = new ArrayList<PayType>();

    /**
     * PayOrderController sets this back to 0 when an order is created and when the flow resets.
     */
    public int payChannelId;

    public float price;
    public float amount;
    public float discount;
    public String productName = "";

    public String serverId;
    public String roleId;
    public String account;
}
