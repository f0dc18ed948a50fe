/*
 * Hosts the guest-account binding fragment in a translucent activity. Once the base class has
 * accepted the parameters, onCreate builds a container layout whose orientation follows the
 * session config, sets it as content, applies fullscreen when configured, and adds
 * GuestBindDialogFragment to that container. createLayout must run before createFragment, because
 * it sets the isPortrait flag passed to the fragment.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.yy.yyplaysdk.BaseContainerLayout;
import com.yy.yyplaysdk.BaseFragment2;
import com.yy.yyplaysdk.GuestBindDialogFragment;
import com.yy.yyplaysdk.Navigator;
import com.yy.yyplaysdk.PortraitBaseView;

public class GuestUserBindMobileActivity extends TranslucentActivity implements Navigator {
    /**
     * Set by createLayout and copied into each fragment's arguments under _is_portrait.
     */
    private boolean isPortrait;

    private BaseContainerLayout pageLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (session == null) { // checkParams failed: the activity is closing
            return;
        }
        pageLayout = createLayout();
        // Goes through TranslucentActivity.setContentView, so the layout sits inside its
        // transparent root and gets a no-op click listener.
        setContentView(pageLayout, pageLayout.createLayoutParams());
        if (session.getConfig().fullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        addFragment(GuestBindDialogFragment.class);
    }

    private BaseContainerLayout createLayout() {
        // Portrait, sensor portrait and reverse portrait pick the portrait layout. Every other
        // value, including unset, picks landscape.
        switch (session.getConfig().orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: isPortrait = true; break;
            default: isPortrait = false; break;
        }
        return new PortraitBaseView(this, isPortrait);
    }

    public int getContainerId() {
        return pageLayout.getFragmentContainerId();
    }

    private void addFragment(Class<? extends BaseFragment2> fragmentClazz) {
        // The fragment goes into the container id exposed by pageLayout.
        getFragmentManager().beginTransaction()
                .add(getContainerId(), createFragment(fragmentClazz, null))
                .commit();
    }

    private Fragment createFragment(Class<? extends BaseFragment2> fragmentClazz, Bundle args) {
        try {
            // Reflection needs an accessible no-argument constructor; otherwise the exception is
            // printed and null is returned.
            Fragment fragment = fragmentClazz.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            // Each fragment receives the activity id and the orientation flag, added to any
            // caller-supplied bundle.
            args.putString("intent_key_id", activityId);
            args.putBoolean("_is_portrait", isPortrait);
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Navigation requests are accepted and ignored.
     */
    @Override
    public void navigateTo(Class<? extends BaseFragment2> f, Bundle args) {

    }
}
