/*
 * Upgrade prompt with a message and cancel and confirm buttons. The constructor inflates the
 * layout, applies the common background and caches the three text views. Callers then set the
 * texts and click listeners; the panel does not respond to taps by itself.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 版本升级提示
 */
public class UpgradeSelectView extends RelativeLayout {

    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;

    public UpgradeSelectView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("ynew3_view_upgrade_select"), this);
        this.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_background_common"));
        titleView = (TextView) findViewById(ResourceUtil
                .getViewId("ynew3_view_upgrade_select_text"));
        cancelView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_view_upgrade_select_cancel"));
        confirmView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_view_upgrade_select_confirm"));
    }

    public void setText(String text) {
        // The message is parsed as HTML, so tags such as <b> become styling, and a literal < must
        // be escaped to show as text.
        titleView.setText(Html.fromHtml(text));
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}
