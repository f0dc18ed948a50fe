/*
 * Holds one pay order request. The four order values are fixed at construction, while the pay
 * channel id and channel name start as 0 and null and can be set later through their setters.
 */
package com.yy.yyplaysdk.model.pay;

/**
 * The order the pay server is asked to make: the game's order and the channel it is paid with.
 */
public class OrderInfo {
    private final String serverId;
    private final String prodName;
    /**
     * Boxed, so it can be null; JPayOrder.orderFromLocalOrderInfo passes the game's amount through
     * unchanged, null included.
     */
    private final Long amount;
    private final String sdkOrderId;
    /**
     * Stays 0 until setPayChannelId is called.
     */
    private int payChannelId;
    private String channel;

    /**
     * Stores its arguments as given and does no checks, so null or empty values are kept.
     */
    public OrderInfo(String serverId, String prodName, Long amount, String sdkOrderId) {
        this.serverId = serverId;
        this.prodName = prodName;
        this.amount = amount;
        this.sdkOrderId = sdkOrderId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getProdName() {
        return prodName;
    }

    public Long getAmount() {
        return amount;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setPayChannelId(int payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
