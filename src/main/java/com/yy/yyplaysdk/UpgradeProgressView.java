/*
 * Upgrade progress panel holding a text line and a progress bar. Class loading derives the bottom
 * padding and the shared 302dp-wide centered layout params. Each instance inflates its layout,
 * sets the background and padding, and caches both children for setText and setProgress to update.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 版本升级进度
 */
public class UpgradeProgressView extends RelativeLayout {

    private static final int paddingBottom = ViewUtils.dpToPx(AppContext.context, 28.0F);

    public static final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(AppContext.context, 302.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);

    static {
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Public, so callers can also reach these views directly; setText and setProgress are thin
     * wrappers over them.
     */
    public TextView textView;
    public ProgressBar progressBar;

    public UpgradeProgressView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("ynew3_view_upgrade_progress"), this);
        setBackgroundResource(ResourceUtil.getDrawableId("ynew3_background_common"));
        setPadding(0, 0, 0, paddingBottom);
        textView = (TextView) findViewById(ResourceUtil.getViewId("ynew3_vup_text"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId("ynew3_vup_progress"));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The value is passed to ProgressBar unchanged, and the bar clamps it to 0 through its max,
     * which defaults to 100.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

}
