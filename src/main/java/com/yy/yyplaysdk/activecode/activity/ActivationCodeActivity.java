/*
 * Hosts the activation-code page as a fragment inside a translucent activity. onCreate builds a
 * container view from the session's configured orientation, makes it the content view, applies
 * fullscreen when configured and, on a fresh start, adds ActivationCodeFragment into that
 * container. Every fragment built here receives the activity id and the portrait flag in its
 * arguments, so createContainer must have set the flag before any fragment is created.
 */
package com.yy.yyplaysdk.activecode.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.yy.yyplaysdk.ActivationCodeFragment;
import com.yy.yyplaysdk.BaseContainerLayout;
import com.yy.yyplaysdk.BaseFragment2;
import com.yy.yyplaysdk.Navigator;
import com.yy.yyplaysdk.PortraitBaseView;
import com.yy.yyplaysdk.loginregister.activity.TranslucentActivity;

public class ActivationCodeActivity extends TranslucentActivity implements Navigator {

    /**
     * Root view assigned in onCreate; getContainerId reads the fragment slot from it, so it must
     * be set before any fragment transaction runs.
     */
    private BaseContainerLayout container;
    private boolean isPortrait;


    /**
     * Id of the view inside the container that holds fragments; calling it before onCreate has
     * assigned container throws a NullPointerException.
     */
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
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A config value of 1 hides the status bar; any other value leaves the window as its theme
        // made it.
        if (session.getConfig().fullscreen == 1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // A recreated activity gets its page back from the saved state.
        if (savedInstanceState == null) {
            showFragment(ActivationCodeFragment.class);
        }

    }



    /**
     * Only PORTRAIT and REVERSE_PORTRAIT count as portrait; SENSOR_PORTRAIT or any landscape value
     * falls to the default and yields a PortraitBaseView in landscape mode.
     */
    private BaseContainerLayout createContainer() {
        if(session == null){
            finish();
            return null;
        }

        switch (session.getConfig().orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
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
     * Instantiates the class by reflection through its no-argument constructor and adds the
     * activity id and orientation flag to the given bundle, or to a new one when it is null; if
     * instantiation throws, the stack trace is printed and null is returned.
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
    public void navigateTo(Class<? extends BaseFragment2> fragmentClass, Bundle bundle) {

    }
}
