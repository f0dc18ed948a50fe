/*
 * Shows the account page from the floating window as a panel inside a translucent activity that
 * closes on a tap outside the panel. onCreate builds a PortraitBaseView from the session
 * orientation, gives it a fixed height in portrait or a fixed width otherwise, applies fullscreen
 * when configured and, on a fresh start, adds the page registered under PageConfig.ACCOUNT_TAG.
 * Later pages come through navigateTo, which replaces the current page in the same container.
 * Every fragment receives the activity id and the portrait flag in its arguments, so
 * createContainer must have set the flag before any fragment is built.
 */
package com.yy.yyplaysdk.floatwindowfragment.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.BaseContainerLayout;
import com.yy.yyplaysdk.BaseFragment2;
import com.yy.yyplaysdk.Navigator;
import com.yy.yyplaysdk.PageConfig;
import com.yy.yyplaysdk.PortraitBaseView;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.loginregister.activity.TranslucentActivity;

public class AccountActivity extends TranslucentActivity implements Navigator {

    private BaseContainerLayout container;
    /**
     * Set by createContainer; it decides both which panel dimension is overridden and the flag
     * passed to each fragment.
     */
    private boolean isPortrait = false;



    public int getContainerId() {
        return container.getFragmentContainerId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (session == null) { // checkParams failed: the activity is closing
            return;
        }
        container = createContainer();
        // Null only when createContainer finished the activity for a missing session; in that case
        // no content view is set.
        if(container != null) {

            // Keeps the container's own params and overrides one dimension from dimension
            // resources: the height in portrait, the width in landscape.
            RelativeLayout.LayoutParams layoutParams = container.createLayoutParams();
            if(isPortrait) {
                layoutParams.height = (int) ResourceUtil.getDimension(ResourceUtil.getDimenId("ynew3_layout_height_vetical_account_info"));
            }else{
                layoutParams.width = (int) ResourceUtil.getDimension(ResourceUtil.getDimenId("ynew3_layout_width_horizon_account_info"));
            }
            setContentView(container, layoutParams);
        }

        if(session.getConfig().fullscreen == 1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // A recreated activity gets its page back from the saved state.
        if(savedInstanceState == null) {
            showRoute(PageConfig.routes.get(PageConfig.ACCOUNT_TAG));
        }
        // A click that reaches the root layout, i.e. one not consumed by the panel's views, closes
        // the activity.
        getRootLayout().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onContentReady() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void showRoute(PageConfig.Route route) {
        showFragment(route.pageClass);
    }


    /**
     * Three constants count as portrait here, including SENSOR_PORTRAIT; LANDSCAPE or UNSPECIFIED,
     * for example, give a PortraitBaseView in landscape mode.
     */
    private BaseContainerLayout createContainer() {
        if(session == null){
            finish();
            return null;
        }

        switch (session.getConfig().orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                isPortrait = true;
                break;
            default:
                isPortrait = false;
                break;
        }
        return new PortraitBaseView(this, isPortrait);
    }


    private void showFragment(Class<? extends BaseFragment2> clz) {
        getFragmentManager().beginTransaction().add(getContainerId(), createFragment(clz, null)).commit();
    }

    /**
     * Reflective construction plus the common id and orientation arguments; an instantiation or
     * access failure prints the trace and yields null.
     */
    private Fragment createFragment(Class<? extends BaseFragment2> clz, Bundle bundle) {
        Fragment fragment = null;
        try {
            fragment = clz.newInstance();
            if (null == bundle) {
                bundle = new Bundle();
            }
            bundle.putString("intent_key_id", activityId);
            bundle.putBoolean("_is_portrait", isPortrait);
            fragment.setArguments(bundle);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }


    @Override
    public void navigateTo(Class<? extends BaseFragment2> clz, Bundle bundle) {
        getFragmentManager().beginTransaction().replace(getContainerId(), createFragment(clz, bundle)).commit();
    }

}
