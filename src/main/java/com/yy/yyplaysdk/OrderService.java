/*
 * Client of the pay server. fetchPayChannels keeps a game's channels in its GameSession, and
 * submitOrder sends an order and hands back the OrderPayRes. Each builds an anonymous
 * DefaultCallback and sends a form to SidRequest.baseUrl. A network failure or a server error ends
 * in the caller's fail method.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.model.DefaultModel;
import com.yy.yyplaysdk.model.pay.OrderInfo;
import com.yy.yyplaysdk.model.pay.OrderPayRes;
import com.yy.yyplaysdk.model.pay.PayType;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

/**
 * The pay server's client: a game's pay channels and its orders.
 */
public class OrderService {
    /**
     * One shared instance, reached through getInstance.
     */
    private static final OrderService instance = new OrderService();

    public static OrderService getInstance() {
        return instance;
    }

    /**
     * Keeps the channels in the game's session, where PayOrderController reads them.
     */
    public void fetchPayChannels(final String gameId, final ResultCallback callback) {
        new DefaultCallback<List<PayType>>() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFail();
            }

            @Override
            public void onResponse(Object response) {
                // The session must already exist for gameId; without it, or with null data, the
                // caller gets onFail and nothing is stored.
                GameSession session = GameSession.get(gameId);
                List<PayType> channels = ((DefaultModel<List<PayType>>) response).getData();
                if (session == null || channels == null) {
                    callback.onFail();
                    return;
                }
                // Replaces the list, so the latest fetch wins.
                session.payChannels = channels;
                callback.onSuccess();
            }

            @Override
            public void onReceivedError(int code, String message, String raw) {
                callback.onFail();
            }
        }.send(UrlHelper.form(SidRequest.baseUrl + "/order/payChannels.do", "appId", gameId));
    }

    /**
     * The order's fields go as form text; amount, uid and channelId are sent as decimal strings,
     * for example an amount of 600 as "600".
     */
    public void submitOrder(String gameId, long userId, String sessionId, OrderInfo info, int channelId, String channelName, final OrderCallback callback) {
        new DefaultCallback<OrderPayRes>() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure gives a fixed message, since no server text exists.
                callback.onFail("下单失败");
            }

            @Override
            public void onResponse(Object response) {
                callback.onSuccess(((DefaultModel<OrderPayRes>) response).getData());
            }

            @Override
            public void onReceivedError(int code, String message, String raw) {
                // A server error passes its own message through to the caller.
                callback.onFail(message);
            }
        }.send(UrlHelper.form(SidRequest.baseUrl + "/order/submit.do", "appId", gameId,
                "uid", String.valueOf(userId), "sid", sessionId, "serverId", info.getServerId(),
                "prodName", info.getProdName(), "amount", String.valueOf(info.getAmount()),
                "sdkOrderId", info.getSdkOrderId(), "channel", info.getChannel(),
                "payChannelId", String.valueOf(channelId), "payChannelName", channelName));
    }
}
