/*
 * Shows the real-name verification page of a game session in one container. onCreate reads three
 * extras from the launching intent, and createFragment copies them, with the activity id and
 * orientation flag, into each page's arguments, so readIntentExtras must run before the first page
 * is added. navigateTo swaps in another page built the same way.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.yy.yyplaysdk.BaseContainerLayout;
import com.yy.yyplaysdk.BaseFragment2;
import com.yy.yyplaysdk.Navigator;
import com.yy.yyplaysdk.PortraitBaseView;
import com.yy.yyplaysdk.RealNameAuthFragment;

/**
 * 实名认证Activity
 */
public class AccountRealNameActivity extends TranslucentActivity implements Navigator {

    /**
     * Starts as an empty string, but getStringExtra overwrites it and yields null when the extra
     * is missing; the status and remaining-count fields behave the same way.
     */
    private String realNameParam = "";

    private String realNameStatus;

    private String realNameRemainCount;

    private BaseContainerLayout container;

    private boolean isPortrait;

    public int getContainerId() {
        return container.getFragmentContainerId();
    }

    @Override
    protected void onContentReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (session == null) { // checkParams failed: the activity is closing
            return;
        }

        container = createLayout();
        // The container is used without a null check: onCreate has already returned when session
        // is null, and createLayout always builds a new view.
        setContentView(container, container.createLayoutParams());
        if (session.getConfig().fullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        readIntentExtras();
        // A recreated activity gets its page back from the saved state.
        if (savedInstanceState == null) {
            addFragment(RealNameAuthFragment.class);
        }
    }

    private void readIntentExtras() {
        try {
            realNameParam = getIntent().getStringExtra("intent_key_param");

            realNameStatus = getIntent().getStringExtra("intent_key_real_name_status");
            realNameRemainCount = getIntent().getStringExtra("intent_key_real_name_remain_count");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private BaseContainerLayout createLayout() {
        switch (session.getConfig().orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                isPortrait = true;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                isPortrait = false;
                break;
            default:
                isPortrait = false;
        }
        return new PortraitBaseView(this, isPortrait);
    }

    /**
     * Adds rather than replaces, which suits the first page placed into the empty container.
     */
    private void addFragment(Class<? extends BaseFragment2> clazz) {
        getFragmentManager().beginTransaction().add(getContainerId(), createFragment(clazz, null)).commit();
    }

    /**
     * Every page gets the same three real-name values; a key already in args with the same name is
     * overwritten by the intent value.
     */
    private Fragment createFragment(Class<? extends BaseFragment2> clazz, Bundle args) {
        try {
            Fragment fragment = clazz.newInstance();
            if (args == null) {
                args = new Bundle();
            }

            args.putString("intent_key_id", activityId);
            args.putBoolean("_is_portrait", isPortrait);
            args.putString("intent_key_param", realNameParam);
            args.putString("intent_key_real_name_status", realNameStatus);
            args.putString("intent_key_real_name_remain_count", realNameRemainCount);
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void navigateTo(Class<? extends BaseFragment2> clazz, Bundle bundle) {
        getFragmentManager().beginTransaction().replace(getContainerId(), createFragment(clazz, bundle)).commit();
    }
}
