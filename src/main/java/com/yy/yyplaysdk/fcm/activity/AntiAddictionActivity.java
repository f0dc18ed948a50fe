/*
 * Shows the anti-addiction page over a tinted backdrop in a translucent activity. onCreate picks a
 * portrait or horizontal container from the session orientation, paints the root layout with the
 * anti-addiction background colour, sets the container as content using the container's own layout
 * params and applies fullscreen when configured. It then reads the "intent_key_param" extra and
 * adds AntiAddictionFragment. readParam must run before showFragment, because createFragment
 * copies param into the fragment's arguments together with the activity id and the portrait flag.
 */
package com.yy.yyplaysdk.fcm.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.yy.yyplaysdk.AntiAddictionFragment;
import com.yy.yyplaysdk.BaseContainerLayout;
import com.yy.yyplaysdk.BaseFragment2;
import com.yy.yyplaysdk.HorizontalContainerLayout;
import com.yy.yyplaysdk.Navigator;
import com.yy.yyplaysdk.PortraitBaseView;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.loginregister.activity.TranslucentActivity;

public class AntiAddictionActivity extends TranslucentActivity implements Navigator {

    private BaseContainerLayout container;
    private boolean isPortrait;
    /**
     * Raw string from the launching intent, forwarded unchanged to the fragment; it stays null
     * when the extra is absent.
     */
    private String param;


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
        // The backdrop colour is looked up by resource name, and it is painted on the root layout
        // behind the container.
        getRootLayout().setBackgroundColor(getResources().getColor(ResourceUtil.getColorId("ynew3_Antiaddiction_bg_color")));
        // Size and placement come from whichever container type createContainer chose.
        setContentView(container, container.createLayoutParams());
        if (session.getConfig().fullscreen == 1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        readParam();
        showFragment(AntiAddictionFragment.class);

    }


    /**
     * Any exception thrown while reading the intent is printed and leaves param null, so the
     * fragment is still shown.
     */
    private void readParam() {
        try {
            param = getIntent().getStringExtra("intent_key_param");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * PORTRAIT and REVERSE_PORTRAIT give a PortraitBaseView in portrait mode; every other value,
     * such as LANDSCAPE or SENSOR_PORTRAIT, gives a HorizontalContainerLayout with isPortrait
     * false.
     */
    private BaseContainerLayout createContainer() {
        BaseContainerLayout container = null;
        switch (session.getConfig().orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                isPortrait = true;
                container = new PortraitBaseView(this, isPortrait);
                break;
            default:
                isPortrait = false;
                container = new HorizontalContainerLayout(this);
                break;
        }
        return container;
    }


    private void showFragment(Class<? extends BaseFragment2> clz) {

        getFragmentManager().beginTransaction().add(getContainerId(), createFragment(clz, null)).commit();
    }

    /**
     * Beyond the common id and orientation keys, this version also forwards param under
     * "intent_key_param"; on an instantiation failure it prints the trace and returns null.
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
            bundle.putString("intent_key_param", param);
            fragment.setArguments(bundle);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }


    @Override
    public void navigateTo(Class<? extends BaseFragment2> fragmentClass, Bundle bundle) {

    }
}
