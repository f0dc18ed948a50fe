/*
 * Vertical payment panel. Construction inflates the layout, sets up an embedded WebView, caches
 * the info text views and wires the two channel buttons to one shared click listener. showPayInfo
 * fills in the product, account, amount and an optional shortfall message from a PayViewModel.
 * setShowTypes assigns channel ids from a list to the buttons in order. A tap maps the tapped
 * button back to its stored id and passes it to the ChannelChooseListener. loadUrl drives the
 * WebView, whose client hands non-web URL schemes to other apps.
 */
package com.yy.yyplaysdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.yyplaysdk.model.pay.PayType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付页面 竖向布局
 */
public class PayTypeView extends RelativeLayout {

    /**
     * Channel ids this panel can display, mapped to icon drawables. Only ids 1 and 5 are present,
     * and setShowTypes skips any PayType whose id is missing here.
     */
    private static final Map<Integer, Integer> CHANNEL_ICON_IDS = new HashMap<>(2);

    static {
        CHANNEL_ICON_IDS.put(1, ResourceUtil.getDrawableId("ynew3_icon_alipay"));
        CHANNEL_ICON_IDS.put(5, ResourceUtil.getDrawableId("ynew3_icon_weixin_pay"));
    }

    /**
     * Number of channel buttons. It sizes both typeViews and channelIds, whose slots line up by
     * index.
     */
    private static final int MAX_CHANNEL_TYPES = 2;
    private RelativeLayout payLayout;
    private TextView payAccountView;
    private TextView itemNameView;
    private TextView amountView;

    private TextView balanceNotEnoughView;

    /**
     * Index-aligned with channelIds: button i stands for channelIds[i] once setShowTypes has
     * filled that slot.
     */
    private LinearLayout[] typeViews;

    private boolean showTips = false;
    //H5 Url地址 载入H5 依赖
    private WebView webView;

    private ChannelChooseListener channelListener;
    /**
     * Shared by both channel buttons. It tells them apart by reference in getChannelIdByView and
     * does nothing while no listener is set.
     */
    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (channelListener != null) {
                channelListener.onChannelChosen(getChannelIdByView(v));
            }
        }
    };

    /**
     * Slots stay null until setShowTypes fills them in button order.
     */
    private Integer[] channelIds;

    public PayTypeView(Context context, boolean showTips) {
        super(context);
        this.showTips = showTips;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("ynew3_activity_pay_vertical"), this);
        payLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId("ynew3_vp_layout_pay"));
        initNoticeText();
        webView = (WebView) findViewById(ResourceUtil.getViewId("ynew3_pay_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("about")) {
                    ret = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is needed to start an activity from a context that may not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the scheme, the error is only logged and true is
                        // still returned, so the WebView stays on its current page.
                        Logger.e("BrowserView", "shouldOverrideUrlLoading url :" + url + "; e:" + e.toString());
                    }
                }
                return ret;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("webview", "onReceivedError" + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("webview", error.toString());
                // Cancelling means the page is not loaded after any certificate error.
                handler.cancel();
            }
        };
        webView.setWebViewClient(webViewClient);
        payAccountView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_pay_tip_payaccount"));
        itemNameView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_vp_pay_item_name"));
        amountView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_vp_pay_amount_value"));
        balanceNotEnoughView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_vp_pay_balance_not_enough"));

        // Only two buttons are looked up. Their order here defines positions 0 and 1, which
        // setShowTypes and getChannelIdByView both use.
        typeViews = new LinearLayout[MAX_CHANNEL_TYPES];
        typeViews[0] = (LinearLayout) findViewById(ResourceUtil.getViewId("ynew3_vp_pay_type_0_v"));
        typeViews[0].setOnClickListener(channelClickListener);
        typeViews[1] = (LinearLayout) findViewById(ResourceUtil.getViewId("ynew3_vp_pay_type_1_v"));
        typeViews[1].setOnClickListener(channelClickListener);
        channelIds = new Integer[MAX_CHANNEL_TYPES];
    }

    public void setChannelChooseListener(ChannelChooseListener listener) {
        channelListener = listener;
    }

    /**
     * 返回点击接口
     *
     * @param listener
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        // The button is looked up on each call rather than cached. Calling this again replaces the
        // previous listener.
        findViewById(ResourceUtil.getViewId("ynew3_fragment_cancel")).setOnClickListener(listener);
    }

    private void initNoticeText() {
        String failNoticeText2 = getString(ResourceUtil.getStringId("ynew3_payfail_notice_2"));
        String failNoticeText3 = getString(ResourceUtil.getStringId("ynew3_waiting_notice_3"));
        SpannableString sb2 = new SpannableString(failNoticeText2);
        SpannableString sb3 = new SpannableString(failNoticeText3);
        // Each string must be at least six characters long, because the underline span starts at
        // length minus 6 and runs to the end.
        sb2.setSpan(new UnderlineSpan(), failNoticeText2.length() - 6,
                failNoticeText2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb3.setSpan(new UnderlineSpan(), failNoticeText3.length() - 6,
                failNoticeText3.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void showPayInfo(PayViewModel payInfo) {
        payLayout.setVisibility(VISIBLE);
        // Any nonzero channel id shows the shortfall line. Only ids 1 and 2 set its text, so other
        // nonzero ids show whatever text the view already held.
        balanceNotEnoughView.setVisibility(payInfo.payChannelId != 0 ? VISIBLE : GONE);

        switch (payInfo.payChannelId) {
            //余额不足的文字说明
            case 1:
                // Formats the price into the message and colors it from index 11 to the end. The
                // formatted text must therefore be at least 11 characters long.
                String ybText = String.format(getString(ResourceUtil
                                .getStringId("ynew3_pay_yb_not_enough")),
                        ViewUtils.formatNumber(payInfo.price));
                Spannable ybSpannable = new SpannableString(ybText);
                ybSpannable.setSpan(new ForegroundColorSpan(0xFFFD3008), 11, ybText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                balanceNotEnoughView.setText(ybSpannable);
                break;
            case 2:
                // Same pattern as case 1, but with the discount and a span starting at index 10.
                String djqText = String.format(getString(ResourceUtil
                                .getStringId("ynew3_pay_djq_not_enough")),
                        ViewUtils.formatNumber(payInfo.discount));
                Spannable djqSpannable = new SpannableString(djqText);
                djqSpannable.setSpan(new ForegroundColorSpan(0xFFFD3008), 10, djqText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                balanceNotEnoughView.setText(djqSpannable);
                break;
        }
        itemNameView.setText(payInfo.productName);
        payAccountView.setText(payInfo.account);

        // Colors only the final character of the formatted amount. For a text of length 8, the
        // span covers index 7 to 8.
        String amountText = String.format(getString(ResourceUtil
                        .getStringId("ynew3_amount")),
                ViewUtils.formatNumber(payInfo.amount));
        Spannable spannable = new SpannableString(amountText);
        spannable.setSpan(new ForegroundColorSpan(0xFF616060), amountText.length() - 1, amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(spannable);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setShowTypes(List<PayType> channels) {
        // Walks channels in order and keeps at most two whose ids are in CHANNEL_ICON_IDS. For ids
        // [3, 5, 1, 1], 3 is skipped, button 0 gets 5, button 1 gets 1, and the last 1 is skipped
        // because count has reached 2.
        int count = 0;
        for (PayType type : channels) {
            if (CHANNEL_ICON_IDS.get(type.getPayChannelId()) != null && count < MAX_CHANNEL_TYPES) {
                typeViews[count].setVisibility(VISIBLE);
                channelIds[count] = type.getPayChannelId();
                count++;
            }
        }
        // Unused buttons become INVISIBLE rather than GONE, so they still take up layout space.
        // Their channelIds slots keep any value from an earlier call.
        for (int i = count; i < MAX_CHANNEL_TYPES; i++) {
            typeViews[i].setVisibility(INVISIBLE);
        }
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Matches the clicked view by reference against the buttons and returns the channel id stored
     * at that position. -1000 marks the case where no position is found.
     */
    private int getChannelIdByView(View view) {
        int position = -1000;
        if (typeViews[0] == view) {
            position = 0;
        } else if (typeViews[1] == view) {
            position = 1;
        } else if (typeViews[2] == view) {
            position = 2;
        } else if (typeViews[3] == view) {
            position = 3;
        } else if (typeViews[4] == view) {
            position = 4;
        } else if (typeViews[5] == view) {
            position = 5;
        }
        if (position > -1) {
            return channelIds[position];
        }
        return -1000;
    }

    /**
     * Receives the channel id that setShowTypes stored for the tapped button.
     */
    public interface ChannelChooseListener {
        void onChannelChosen(int channelType);
    }
}
