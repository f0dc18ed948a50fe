/*
 * Opens one floating-window page, chosen by a route tag, inside a translucent activity. onCreate
 * applies fullscreen when configured, reads the tag from "intent_key_param" with
 * PageConfig.ACCOUNT_TAG as the fallback, and picks the container: the bind-phone route gets a
 * PortraitBaseView, any other route a FullScreenBaseView. On a fresh start it adds the route's
 * page class. The bundle carries where the binding request came from, but only for the bind-phone
 * route. navigateTo replaces the shown page, and each fragment's arguments carry the activity id
 * and the portrait flag that createContainer sets.
 */
package com.yy.yyplaysdk.floatwindowfragment.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.yy.yyplaysdk.BaseContainerLayout;
import com.yy.yyplaysdk.BaseFragment2;
import com.yy.yyplaysdk.FullScreenBaseView;
import com.yy.yyplaysdk.Navigator;
import com.yy.yyplaysdk.PageConfig;
import com.yy.yyplaysdk.PortraitBaseView;
import com.yy.yyplaysdk.loginregister.activity.TranslucentActivity;

public class FloatBundleActivity extends TranslucentActivity implements Navigator {

    private BaseContainerLayout container;
    private boolean isPortrait;




    public int getContainerId() {
        return container.getFragmentContainerId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (session == null) { // checkParams failed: the activity is closing
            return;
        }
        if(session.getConfig().fullscreen == 1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        String routeTag = getIntent().getStringExtra("intent_key_param");
        // Both a missing (null) and an empty extra fall back to the account page, which also keeps
        // the equals call below from running on null.
        if(TextUtils.isEmpty(routeTag)){
            routeTag = PageConfig.ACCOUNT_TAG;
        }
        boolean isBindPhoneFragment = routeTag.equals(PageConfig.BIND_PHONE_TAG);
        // Besides choosing the view class, this sets isPortrait, which must happen before any
        // fragment is built.
        container = createContainer(isBindPhoneFragment);



        // Size and placement come from the chosen container class, so the bind-phone panel and the
        // full-screen pages lay out differently.
        setContentView(container, container.createLayoutParams());
        Bundle bundle = new Bundle();
        if(isBindPhoneFragment) {
            bundle.putString("intent_key_bind_phone_from", getIntent().getStringExtra("intent_key_bind_phone_from"));
        }
        // A recreated activity gets its page back from the saved state.
        if(savedInstanceState == null) {
            // The tag must be a key of PageConfig.routes, because showRoute reads pageClass from
            // the returned route.
            showRoute(PageConfig.routes.get(routeTag), bundle);
        }


    }

    @Override
    protected void onContentReady() {

    }

    @Override
    public void onBackPressed() {
        // Only the default handling runs here; there is no explicit finish as in AccountActivity.
        super.onBackPressed();

    }

    private void showRoute(PageConfig.Route route, Bundle bundle) {
        addFragment(route.pageClass, bundle);
    }


    /**
     * PORTRAIT, REVERSE_PORTRAIT and SENSOR_PORTRAIT count as portrait. Example: the bind-phone
     * tag with LANDSCAPE configured gives PortraitBaseView(this, false), while the account tag
     * with PORTRAIT gives FullScreenBaseView(this, true).
     */
    private BaseContainerLayout createContainer(boolean isBindPhoneFragment) {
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
        return isBindPhoneFragment ? new PortraitBaseView(this, isPortrait) : new FullScreenBaseView(this, isPortrait);
    }


    private void addFragment(Class<? extends BaseFragment2> clz, Bundle bundle) {
        getFragmentManager().beginTransaction().add(getContainerId(), createFragment(clz, bundle)).commit();
    }

    /**
     * Reflective construction with the common id and orientation keys added to the given bundle or
     * a new one; on failure the trace is printed and null is returned.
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
        // replace swaps out the current page and adds no back-stack entry.
        getFragmentManager().beginTransaction().replace(getContainerId(), createFragment(clz, bundle)).commit();
    }
}
