/*
 * Runs one payment for a game order. start registers with the GameSession and shows the pay view,
 * fetching pay channels first when the session has none. startPay submits the order through
 * OrderService and passes the reply either to PayManager or, for channel id 5, to the activity's
 * payment page followed by polling of the order state. Every outcome lands in onPayDone,
 * onPayFailed or onPayCancel. Each sets payState before resetPayState turns it into a result code
 * sent through MessageSender, hides the pay view and stops the session.
 */
package com.yy.yyplaysdk;

import android.util.Log;

import com.yy.yyplaysdk.loginregister.activity.PayActivity;
import com.yy.yyplaysdk.model.pay.OrderInfo;
import com.yy.yyplaysdk.model.pay.OrderPayRes;
import com.yy.yyplaysdk.model.pay.PayType;
import com.yy.yyplaysdk.serversdk.module.db.tables.JPayOrder;
import com.yy.yyplaysdk.serversdk.protocol.LocalOrderInfo;
import com.yy.yyplaysdk.serversdk.protocol.LocalPayRes;
import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;
import com.yy.yyplaysdk.serversdk.protocol.LocalResult;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderController {
    /**
     * Local order record created once the server accepts the order; it is null before that, so the
     * failure and cancel paths check it before recording and deleting.
     */
    private JPayOrder payOrder;

    /**
     * Flow stage: -2 after construction, 2 while paying, 3 failed, 4 done, -1 cancelled;
     * notifyPayResult maps it to a result code.
     */
    private int payState;
    private boolean inWeixinPay = false;
    private String sessionId;
    private String gameId;
    private long userId;
    /**
     * Set only by launchWeixinPay and read by scheduleOrderQuery, so polling must follow that
     * call.
     */
    private String payOrderId;
    private GameSession session;
    private LocalOrderInfo orderInfo;
    private PayType selectedPayType;
    private int protocolType;
    /**
     * Routes every pay outcome, including polled order states, into the three terminal handlers.
     */
    private PayManager.PayCallback payCallback = new PayManager.PayCallback() {

        @Override
        public void onSuccess(int payChannelType) {
            onPayDone();
        }

        @Override
        public void onFailed(int payChannelType, String err) {
            onPayFailed(err);
        }

        @Override
        public void onUserCancel(int payChannelType) {
            Log.d("PayActivity", "onUserCancel用户取消");
            onPayCancel();
        }
    };

    public PayOrderController(int protocolType, String sessionId, String gameId, long userId, LocalOrderInfo orderInfo) {
        this.protocolType = protocolType;
        this.gameId = gameId;
        this.userId = userId;
        this.sessionId = sessionId;
        this.orderInfo = orderInfo;
        this.session = GameSession.get(this.gameId);
        payState = -2;
    }

    public void start() {
        StatsReporter.reportPayClick();
        session.register(this);
        loadPayTypes();
    }

    public void onGetPayTypes() {
        showPayView();
    }

    /**
     * notifyPayResult reads payState, so every caller sets the state before calling this.
     */
    public void resetPayState() {
        notifyPayResult();
        getPayViewModel().setValue(PayViewModel.PROP_SHOW, false);
        getPayViewModel().payChannelId = 0;
        session.stop();
    }

    public void startPay(PayActivity activity, PayType payType) {
        PayStatsRecorder.getInstance().setPayStartTime(gameId);
        selectedPayType = payType;
        payState = 2;
        DialogManager.getInstance().showLoading(activity, "等待支付");
        createOrder(activity, payType);
    }

    public void onPayDone() {
        setInWeixinPay(false);
        payState = 4;
        // State 4 makes resetPayState report success with code 0.
        resetPayState();
        JPayOrder.delete(payOrder);
        StatsReporter.reportPayDoneSuccess();
    }

    public void onPayFailed(String err) {
        setInWeixinPay(false);
        payState = 3;
        resetPayState();
        // An order that was never submitted, or that the server rejected, leaves payOrder null, so
        // only a created order is recorded and deleted.
        if (payOrder != null) {
            recordPayResult(err);
            JPayOrder.delete(payOrder);
        }
        StatsReporter.reportPayDoneFail(err);
    }

    public void onPayCancel() {
        setInWeixinPay(false);
        payState = -1;
        String error = AppContext.context.getString(ResourceUtil.getStringId("ynew3_pay_canceled_by_user"));
        // recordPayResult sends payState as text, here "-1", together with the localized cancel
        // message.
        if (payOrder != null) {
            recordPayResult(error);
            JPayOrder.delete(payOrder);
        }
        resetPayState();
        StatsReporter.reportPayDoneFail(error);
    }

    public void setInWeixinPay(boolean inWeixinPay) {
        this.inWeixinPay = inWeixinPay;
    }

    public boolean isInWeixinPay() {
        return inWeixinPay;
    }

    private void loadPayTypes() {
        // The pay model is marked shown before the activity launches, and again after a successful
        // fetch.
        getPayViewModel().setValue(PayViewModel.PROP_SHOW, true);
        ActivityLauncher.showPay(gameId, userId);

        // Channels are fetched from the server only when the session holds none; otherwise the
        // view is filled at once.
        if (CollectionUtils.isEmpty(session.getPayChannels())) {
            DialogManager.getInstance().showLoading(session.getCurrentActivity(), "正在获取支付信息");
            OrderService.getInstance().fetchPayChannels(gameId, new ResultCallback() {
                @Override
                public void onSuccess() {
                    getPayViewModel().setValue(PayViewModel.PROP_SHOW, true);
                    onGetPayTypes();
                }

                @Override
                public void onFail() {
                    DialogManager.getInstance().dismissLoading();
                    getPayViewModel().setValue(PayViewModel.PROP_SHOW, false);
                    ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_request_timeout"));
                }
            });
        } else {
            showPayView();
        }
    }

    private void createOrder(final PayActivity activity, final PayType payType) {
        selectedPayType = payType;
        getPayViewModel().payChannelId = 0;
        OrderInfo info = JPayOrder.orderFromLocalOrderInfo(orderInfo);
        info.setPayChannelId(payType.getPayChannelId());
        // The order's channel comes from the session config when present, else from the app
        // context via ChannelUtils.
        if (session.getConfig() != null) {
            info.setChannel(session.getConfig().channel);
        } else {
            info.setChannel(ChannelUtils.getChannel(AppContext.context));
        }
        OrderService.getInstance().submitOrder(gameId, userId, sessionId, info, payType.getPayChannelId(), payType.getPayChannelname(), new OrderCallback() {
            @Override
            public void onSuccess(OrderPayRes orderPayRes) {
                DialogManager.getInstance().dismissLoading();
                // Only a deposit result of 2 counts as a created order; null or any other value
                // ends in onPayFailed.
                if (orderPayRes == null || orderPayRes.getDepositResult() != 2) {
                    //the deposit order created failed;
                    onPayFailed("支付失败");
                } else {
                    // 创建订单成功，发起支付请求
                    payOrder = JPayOrder.info(gameId, userId, orderPayRes.getPayOrderId());
                    // Channel id 5 opens the pay URL in the activity and learns the outcome by
                    // polling; other channels go through PayManager with payCallback.
                    if (payType.getPayChannelId() == 5) {
                        launchWeixinPay(activity, orderPayRes, payCallback);
                    } else {
                        PayManager.pay(gameId, String.valueOf(payType.getPayChannelId()), activity, payType, orderPayRes, payCallback);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                DialogManager.getInstance().dismissLoading();
                onPayFailed(error);
            }
        });
    }

    /**
     * Keeps the order id for scheduleOrderQuery and marks the flow as being on this path; the
     * terminal handlers clear the mark.
     */
    public void launchWeixinPay(PayActivity activity, OrderPayRes orderPayRes, PayManager.PayCallback payCallback) {
        payOrderId = orderPayRes.getPayOrderId();
        setInWeixinPay(true);
        activity.showPaymentMessage(orderPayRes.getPayUrl());
    }

    /**
     * Hides the pay view at once and runs the first state query after 2000 ms with retry count 0.
     */
    public void scheduleOrderQuery() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                queryOrderState(0, payOrderId, payCallback);
            }
        };
        TaskScheduler.getInstance().postDelayed(1, runnable, 2000);
        getPayViewModel().setValue(PayViewModel.PROP_SHOW, false);
    }

    /**
     * Posts the order id and the current time in milliseconds as a form. Network failures and
     * error responses report failure with channel type 5. Otherwise the response's int "data"
     * field decides the next step.
     */
    private void queryOrderState(final int retryCount, final String orderId, final PayManager.PayCallback callback) {
        RequestBody body = null;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("payOrderId", orderId);
        builder.add("timestamp", System.currentTimeMillis() + "");
        body = builder.build();

        String url = SidRequest.baseUrl + "/order/orderState.do";
        Request request = new Request.Builder().url(url).post(body).build();
        new SidRequest().execute(request, new JsonCallback(String.class) {
            @Override
            public void onReceivedError(int statusCode, String err, String rawResp) {
                callback.onFailed(5, err);
            }

            @Override
            public void onResponse(Object data) {
                try {
                    JSONObject object = new JSONObject((String)data);
                    // optInt returns 0 when "data" is missing or not a number, and 0 matches no
                    // case in handleOrderState.
                    int orderState = object.optInt("data");
                    handleOrderState(retryCount, orderState, orderId, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailed(5, "订单到账可能有些延迟,敬请谅解");
            }
        });
    }

    /**
     * 100 means paid, -1 failed, 1 cancelled and 2 still pending; any other value ends polling
     * with no callback.
     */
    private void handleOrderState(final int retryCount, int orderState, final String orderId, final PayManager.PayCallback callback) {
        switch (orderState) {
            case 100:
                callback.onSuccess(5);
                break;
            case -1:
                callback.onFailed(5, "下单失败");
                break;
            case 1:
                callback.onUserCancel(5);
                break;
            case 2:
                // A pending state retries every 2000 ms while retryCount is below 4. Queries 0
                // through 4 make five in all, about ten seconds, and a fifth pending answer
                // reports the delay message as a failure.
                if (retryCount < 4) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            queryOrderState(retryCount + 1, orderId, callback);
                        }
                    };
                    TaskScheduler.getInstance().postDelayed(1, runnable, 2000);
                } else {
                    callback.onFailed(5, "订单到账可能有些延迟,敬请谅解");
                }
                break;
            default:
                break;
        }
    }

    private PayViewModel getPayViewModel() {
        return session.getViewStates().payModel;
    }

    public void showPayView() {
        DialogManager.getInstance().dismissLoading();


        // These are plain assignments with no change event; the view can read them once
        // showPayView becomes true.
        getPayViewModel().serverId = orderInfo.serverId;
        getPayViewModel().account = session.getLoginItem().account;
        getPayViewModel().productName = orderInfo.prodName;
        // The order amount is cut to a long and stored in the model's float field.
        getPayViewModel().amount = orderInfo.amount.longValue();

        getPayViewModel().channels = session.getPayChannels();
        // channels is assigned directly rather than through setValue, so its change event is
        // raised by hand.
        getPayViewModel().notifyKvoEvent(PayViewModel.PROP_CHANNELS);
        getPayViewModel().setValue(PayViewModel.PROP_SHOW_PAY_VIEW, true);
    }

    private void notifyPayResult() {
        // Codes: cancelled -1 gives 9, done 4 gives 0, failed 3 gives 8, and any other state, such
        // as 2 or -2, gives 10. success is true only for 4.
        boolean success = (payState == 4);

        int code;
        if (payState == -1) {
            code = 9;
        } else if (payState == 4) {
            code = 0;
        } else if (payState == 3) {
            code = 8;
        } else {
            code = 10;
        }

        LocalProto proto = MessageSender.createProto(protocolType);
        // The reply carries the SDK order id as cpOrderId and is encoded with a proto for the
        // protocol type given at construction.
        LocalPayRes payRes = new LocalPayRes.Builder().cpOrderId(orderInfo.sdkOrderId).build();
        LocalResult result = new LocalResult.Builder().success(success).code(code).build();
        MessageSender.send(ProtoEncoder.encode(proto,
                new LocalProtoBody.Builder().result(result).payRes(payRes).build()));
    }

    private void recordPayResult(String err) {

        // Missing order info, local order or pay type are reported as empty strings; payState is
        // sent as text, e.g. "3" for a failure.
        final String orderGid = orderInfo != null ? orderInfo.sdkOrderId : "";
        final String payOrderId = payOrder != null ? payOrder.payOrderId : "";

        PayStatsRecorder.getInstance().recordResult(gameId, orderGid, payOrderId, "" + payState, err, selectedPayType != null ? selectedPayType.getPayChannelname() : "");
    }


}
