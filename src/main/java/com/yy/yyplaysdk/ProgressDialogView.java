/*
 * Small progress panel with one line of text. Static fields compute its height, horizontal padding
 * and shared centered layout params from dp values when the class loads. Each instance inflates
 * its layout, applies the background and padding, and exposes setText for the message.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 显示进度的全屏弹层
 */
public class ProgressDialogView extends RelativeLayout {

    /**
     * Computed once at class load from AppContext.context, so it reflects the density at that
     * moment.
     */
    public static final int DIALOG_HEIGHT = ViewUtils.dpToPx(AppContext.context, 44.0F);

    private static final int paddingLeft = ViewUtils.dpToPx(AppContext.context, 30.0F);
    private static final int paddingRight = ViewUtils.dpToPx(AppContext.context, 26.0F);

    /**
     * One instance shared by every panel. The static block below adds its CENTER_IN_PARENT rule,
     * and any change made through it affects all users.
     */
    public static final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DIALOG_HEIGHT);

    static {
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    private TextView textView;

    public ProgressDialogView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("ynew3_view_progress"), this);
        this.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_background_progress"));
        this.setPadding(paddingLeft, 0, paddingRight, 0);
        textView = (TextView) findViewById(ResourceUtil
                .getViewId("ynew3_view_progress_text"));
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
