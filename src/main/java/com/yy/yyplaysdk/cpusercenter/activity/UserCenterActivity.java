/*
 * Shows a user-center page chosen by an intent extra inside this activity's layout. onCreate reads
 * the "intent_key_param" tag, falls back to the account-info key when it is missing or empty,
 * looks the tag up in FragmentRegistry.fragmentTypes and adds that entry's fragment to the
 * container view from the layout resource. Pages opened later through openFragment replace the
 * current one in the same container. Every fragment receives the activity id and a portrait flag
 * derived from isLandscape through its arguments.
 */
package com.yy.yyplaysdk.cpusercenter.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.yy.yyplaysdk.BaseFragment;
import com.yy.yyplaysdk.FragmentRegistry;
import com.yy.yyplaysdk.FragmentSwitcher;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.loginregister.activity.BaseActivity;

public class UserCenterActivity extends BaseActivity implements FragmentSwitcher {

    /**
     * SCREEN_ORIENTATION_BEHIND takes the orientation of the activity beneath this one in the
     * stack.
     */
    public static int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
    /**
     * Overwritten in onCreate from isLandscape before the first fragment is created, so fragments
     * receive the current orientation rather than this initial value.
     */
    private boolean isPortrait = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (session == null) { // checkParams failed: the activity is closing
            return;
        }
        String fragmentType = getIntent().getStringExtra("intent_key_param");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either case
        // opens the account-info page.
        if (TextUtils.isEmpty(fragmentType)) {
            fragmentType = FragmentRegistry.accountInfoKey;
        }

        isPortrait = !isLandscape();

        Bundle bundle = new Bundle();
        // Only the bind-mobile page receives the extra that says where the binding request came
        // from; other pages get an empty bundle that createFragment fills with the common keys.
        if(FragmentRegistry.bindMobileKey.equals(fragmentType)){
            bundle.putString("intent_key_bind_phone_from", getIntent().getStringExtra("intent_key_bind_phone_from"));
        }
        // The tag must be a key of fragmentTypes, because showEntry reads fragmentClass from the
        // returned entry.
        FragmentRegistry.FragmentEntry entry = FragmentRegistry.fragmentTypes.get(fragmentType);
        showEntry(entry, bundle);
    }

    @Override
    protected int getLayoutResId() {
        // Resolved by name at runtime; the layout must contain the view named
        // ynew3_usercenter_container that getContainerId looks up.
        return ResourceUtil.getLayoutId("ynew3_activity_usercenter");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean isBackVisible() {
        return true;
    }

    @Override
    protected void initTitle() {

    }


    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    private void showEntry(FragmentRegistry.FragmentEntry entry, Bundle bundle) {
        addFragment(entry.fragmentClass, bundle);
    }

    private void addFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        getFragmentManager().beginTransaction().add(getContainerId(), createFragment(fragmentClass, bundle)).commit();
    }

    /**
     * Instantiates the class reflectively, then adds the activity id and portrait flag to the
     * given bundle or a new one; on an instantiation or access failure the trace is printed and
     * null is returned.
     */
    private Fragment createFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        Fragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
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



    /**
     * replace removes whatever page is in the container, and because no back-stack entry is added,
     * Back does not return to the previous page.
     */
    @Override
    public void openFragment(Class<? extends BaseFragment> clz, Bundle bundle) {
        getFragmentManager().beginTransaction().replace(getContainerId(), createFragment(clz, bundle)).commit();
    }

    /**
     * Looked up by resource name on every call rather than cached.
     */
    private int getContainerId() {
        return ResourceUtil.getViewId("ynew3_usercenter_container");
    }


}
