/*
 * Base for the SDK's dialog-style activities: onCreate validates the launching intent, binds the
 * GameSession it names, then runs the subclass hooks in a fixed order. When validation fails it
 * reports the error and finishes, leaving session null, which onResume and onPause guard against
 * and later code must test. The session is told of every resume and pause, and each destroy resets
 * the shared QQ login listener.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yyplaysdk.ActivityLauncher;
import com.yy.yyplaysdk.ActivityStack;
import com.yy.yyplaysdk.AppContext;
import com.yy.yyplaysdk.ErrorReporter;
import com.yy.yyplaysdk.GameSession;
import com.yy.yyplaysdk.QqLoginListener;
import com.yy.yyplaysdk.ResourceUtil;

/**
 * Activity基类，启动时校验Intent参数并取得对应的session
 */
public abstract class BaseActivity extends Activity {

    // 从Intent中读取的activity Id
    protected String activityId;

    // 按activityId取得的session
    protected GameSession session;

    @Nullable
    TextView backButton;

    @Nullable
    protected ImageView gameIcon;

    private View contentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before any setContentView, as Android requires; the
        // push onto ActivityStack happens even when validation later fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActivityStack.getInstance().push(this);

        if (checkParams()) {
            // A layout id of 0 skips inflation, leaving the subclass to set its own content view.
            if (getLayoutResId() != 0) {
                contentView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
                setContentView(contentView, createLayoutParams());
            }
            getWindow().setBackgroundDrawable(null);
            setFinishOnTouchOutside(false);
            // The hooks run in this order, and bindViews comes last so the back button and game
            // icon are looked up in the content already set.
            initData();
            initView();
            initTitle();
            initListeners();
            bindViews();
        } else {
            ErrorReporter.report("activity参数校验不通过");
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Resets the process-wide QQ listener each time any activity of this type is destroyed.
        QqLoginListener.getInstance().reset();
    }

    /**
     * Landscape dimensions are used only when the configured orientation is exactly
     * SCREEN_ORIENTATION_LANDSCAPE; reverse landscape and every other value get the vertical size.
     */
    public ViewGroup.LayoutParams createLayoutParams() {
        int widthKey = ResourceUtil.getDimenId("ynew3_layout_width_vetical");
        ResourceUtil.getDimension(widthKey);
        if (isLandscape()) {
            return new ViewGroup.LayoutParams(getResources()
                    .getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_layout_width_horizon")), getResources()
                    .getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_layout_height_horizon")));
        } else {//默认竖版
            return new ViewGroup.LayoutParams(getResources()
                    .getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_layout_width_vetical")), getResources()
                    .getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_layout_height_vetical")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (session != null) {
            session.onActivityResume(BaseActivity.this);
            session.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (session != null) {
            session.onActivityPause(BaseActivity.this);
            session.refresh();
        }
    }

    protected boolean checkParams() {
        if (AppContext.context == null) {
            return false;
        }
        String identify;
        // The identify extra must be non-empty and accepted by ActivityLauncher.consumeIdentifier;
        // the checks stop at the first failure, so activityId may be set while session stays null.
        if (TextUtils.isEmpty(identify = getIntent().getStringExtra("intent_key_identify")) || !ActivityLauncher.consumeIdentifier(identify)) {
            return false;
        }
        activityId = getIntent().getStringExtra("intent_key_id");
        if (TextUtils.isEmpty(activityId)) {
            return false;
        }
        // session is assigned only here, so every failing path leaves it null.
        if ((session = GameSession.get(activityId)) == null) {
            return false;
        }
        return true;
    }

    private void bindViews() {
        backButton = (TextView) findViewById(ResourceUtil.getViewId("ynew3_txt_back"));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            backButton.setVisibility(isBackVisible() ? View.VISIBLE : View.GONE);
            if (isBackVisible()) {
                backButton.setText(getBackTitle());
            }
        }
        gameIcon = (ImageView) findViewById(ResourceUtil.getViewId("ynew3_iv_gameicon_img"));
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void initData();

    protected abstract void initView();


    protected abstract void initListeners();

    protected abstract void initTitle();

    protected boolean isLandscape() {
        return session.getConfig().orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    protected abstract boolean isBackVisible();

    protected String getBackTitle() {
        return "";
    }
}
