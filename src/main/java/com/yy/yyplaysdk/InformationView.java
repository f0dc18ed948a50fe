/*
 * A message panel with one confirm button. The constructor inflates its layout, applies the common
 * background and caches the message and confirm text views. The setters update those views, and
 * the host decides what a confirm tap does through setConfirmListener.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 只有提示信息和一个确认的弹层
 */
public class InformationView extends RelativeLayout {

    /**
     * Both fields are assigned in initViews, which the constructor calls, so the setters work
     * right after construction.
     */
    private TextView textView;
    private TextView confirmView;

    public InformationView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("ynew3_view_information"), this);
        this.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_background_common"));
        textView = (TextView) findViewById(ResourceUtil
                .getViewId("ynew3_view_information_text"));
        confirmView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_view_information_confirm"));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}
