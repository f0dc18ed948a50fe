/*
 * Contract each channel implements, so the game makes the same calls whatever the channel:
 * lifecycle, payment, user center, forum, adult verification, phone binding and customer service.
 * Nearly all methods return void. Results such as login or pay outcomes reach the game through the
 * channel's listener instead, as ActivityHolder does with SuperSdkListenerMgr.
 */
package com.duowan.supersdk.core;

import android.app.Activity;

/**
 * 渠道SDK接口，AbsChannelSdk 给出默认实现，具体渠道实现 getSDKSource
 */
public interface SdkInterface {

    String getSDKSource();

    void init(Activity ctx);

    @Deprecated
    void login(Activity ctx);

    void logout(Activity ctx);

    /**
     * 支付游戏的订单：区服、商品名、金额与游戏的订单号
     */
    void pay(Activity ctx, String serverId, String prodName, long amount, String cpOrderId);

    void exit(Activity ctx);

    void openUserCenter(Activity ctx);

    boolean needShowUserCenter(Activity ctx);

    boolean isShowForum(Activity ctx);

    void toForum(Activity ctx);

    String getChannelId();

    int getAdultStatus(Activity ctx);

    boolean isSupportFcm(Activity ctx);

    void verifyAdult(Activity context);

    void openCustomerServicePage(Activity ctx);

    void checkBindPhone(Activity context);

    void showBindPhoneView(Activity context);

    boolean isSupportBindPhone(Activity context);

    boolean isSupportCustomerService(Activity context);
}
