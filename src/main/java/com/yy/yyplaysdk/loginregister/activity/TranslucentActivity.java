/*
 * Provides a transparent, dialog-style base activity. After checkParams succeeds, onCreate fills
 * the window with a transparent RelativeLayout and then calls onContentReady, where subclasses
 * place their single content view. Each setContentView replaces what the root holds and centers
 * the view when no layout params are given, and layout resource ids are refused. Taps on the root
 * outside the content and the back key close the activity only after
 * setFinishOnTouchOutside2(true). startDismiss and isDismissing form a short guard that subclasses
 * use to ignore repeated taps.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.TaskScheduler;

public class TranslucentActivity extends BaseActivity {
    private RelativeLayout rootLayout;

    private boolean finishOnTouchOutside = false;
    /**
     * Set by startDismiss and cleared 300 ms later, unless the activity is finishing by then.
     */
    private boolean dismissing = false;

    private static final long DISMISS_DELAY_MS = 300;

    private Runnable resetDismissingTask = new Runnable() {
        @Override
        public void run() {
            // A finishing activity keeps the flag set, so no further action starts.
            if (!isFinishing()) {
                dismissing = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkParams()) {
            rootLayout = new RelativeLayout(this);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            // super is called because this class's own override would try to add the root to
            // itself.
            super.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finishOnTouchOutside) {
                        finish();
                    }
                }
            });
            // Runs only when the parameters check out; otherwise the activity finishes without
            // content.
            onContentReady();
        } else {
            finish();
        }
    }

    @Override protected void initData() {
    }

    @Override protected void initView() {
    }

    @Override protected void initListeners() {
    }

    @Override protected void initTitle() {
    }

    @Override protected int getLayoutResId() {
        return 0;
    }

    @Override protected boolean isBackVisible() {
        return false;
    }

    /**
     * <p>Called when {@link TranslucentActivity#onCreate(Bundle)} has done and checked. </p>
     */
    protected void onContentReady() {
    }

    protected void setFinishOnTouchOutside2(boolean finish) {
        this.finishOnTouchOutside = finish;
    }

    protected boolean isDismissing() {
        return dismissing;
    }

    protected void startDismiss() {
        // Cancelling the pending reset before posting again restarts the 300 ms window on each
        // call instead of letting an earlier reset end it early.
        dismissing = true;
        TaskScheduler.getInstance().removeCallbacks(1, resetDismissingTask, null);
        TaskScheduler.getInstance().postDelayed(1, resetDismissingTask, DISMISS_DELAY_MS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content must go into rootLayout, and inflating a resource as the window content would
        // replace the root.
        throw new UnsupportedOperationException("TranslucentActivity cannot setContentView with layoutResID, use setContentView(View view) instead!");
    }

    @Override
    public void setContentView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The root holds one content view at a time.
        rootLayout.removeAllViews();
        rootLayout.addView(view, params);
        view.requestFocus();
        // The content gets a click listener so taps inside it are consumed and never reach the
        // root, whose listener may finish the activity.
        ensureClickListener(view);
    }

    public void clearContent() {
        rootLayout.removeAllViews();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless outside taps may close the activity.
        if (finishOnTouchOutside) {
            super.onBackPressed();
        }
    }

    public View getRootLayout() {
        return rootLayout;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void ensureClickListener(View view) {
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
