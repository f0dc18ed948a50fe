/*
 * Hosts the login pages of a game session in one container and picks the first page from the
 * package and the login history: the UDB-only package starts on UdbLoginFragment, otherwise the
 * last history entry selects the account, phone or chooser page. Pages change through navigateTo
 * or the delayed forceChanceFirstLogin event, and createFragment builds each one with the activity
 * id and orientation flag. The window closes when the session's login model reports show as false,
 * through the observer set up at the end of onCreate and released in onDestroy.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.tauth.Tencent;
import com.yy.yyplaysdk.AccountLoginFragment;
import com.yy.yyplaysdk.AccountLoginModel;
import com.yy.yyplaysdk.AccountManager;
import com.yy.yyplaysdk.StatsReporter;
import com.yy.yyplaysdk.BaseContainerLayout;
import com.yy.yyplaysdk.BaseFragment2;
import com.yy.yyplaysdk.EventBus;
import com.yy.yyplaysdk.FcmStateObserver;
import com.yy.yyplaysdk.Kvo;
import com.yy.yyplaysdk.LoginChooserFragment;
import com.yy.yyplaysdk.LoginState;
import com.yy.yyplaysdk.Navigator;
import com.yy.yyplaysdk.PackageUtil;
import com.yy.yyplaysdk.PhoneLoginFragment;
import com.yy.yyplaysdk.PortraitBaseView;
import com.yy.yyplaysdk.PreferenceStore;
import com.yy.yyplaysdk.QqLoginListener;
import com.yy.yyplaysdk.StatReporter;
import com.yy.yyplaysdk.TaskScheduler;
import com.yy.yyplaysdk.UdbLoginFragment;
import com.yy.yyplaysdk.serversdk.fw.FwEventAnnotation;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

/**
 * 登录Activity
 */
public class AccountLoginActivity extends TranslucentActivity implements Navigator {

    /**
     * Created in onCreate; getContainerId and every fragment transaction rely on it, so they are
     * only valid after createLayout has returned a layout.
     */
    private BaseContainerLayout container;
    /**
     * Set by createLayout and copied into every fragment's arguments, so createLayout must run
     * before the first showFragment.
     */
    private boolean isPortrait;
    /**
     * Links the session's loginModel to this activity's KVO handler; released in onDestroy.
     */
    private FcmStateObserver loginBinder;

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
        if (container != null) {
            setContentView(container, container.createLayoutParams());
        }

        // Fullscreen is applied here only when the session config holds exactly 1; any other value
        // leaves the window flags as they are.
        if (session.getConfig().fullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // A login item in state 0 finishes the activity, yet onCreate still goes on to show a page
        // and register listeners, which onDestroy undoes.
        if (session.getLoginItem() != null && session.getLoginItem().state == 0) {
            finish();
        }

        LoginState state;

        // Account and guest history open AccountLoginFragment, phone and auto-grab-phone history
        // open PhoneLoginFragment, and any other type or no history opens LoginChooserFragment;
        // the UDB-only package skips the login-state lookup.
        if (PackageUtil.isUdbOnlyPackage(session.getConfig().packageName)) {
            showDefaultFragment(savedInstanceState);
        } else if ((state = AccountManager.getLoginState()).lastAccount != null) {
            JLoginHistoryItem lastLoginItem = state.lastAccount;
            if (lastLoginItem.loginType == LoginType.LoginType_Account.getValue()
                    || lastLoginItem.loginType == LoginType.LoginType_Guest.getValue()) {
                showAccountFragment(savedInstanceState);
            } else if (lastLoginItem.loginType == LoginType.LoginType_Phone.getValue()
                    || lastLoginItem.loginType == LoginType.LoginType_AutoGrabPhone.getValue()) {
                showPhoneLoginFragment(savedInstanceState);
            } else {
                showLoginFragment(savedInstanceState);
            }
        } else {
            showLoginFragment(savedInstanceState);
        }

        // The key includes versionCode, so the first-launch reports fire once per version code:
        // the stored value defaults to false, the reports are sent, then it is set to true.
        String key = session.getConfig().versionCode + "_" + "com.duowan.firstlaunch";
        if (PreferenceStore.getString(key, "false").
                equalsIgnoreCase("false")) {
            StatsReporter.reportFirstLaunch();
            PreferenceStore.putString(key, "true");
            StatReporter.report("selfsdkinstall");
        }
        EventBus.register(this);
        // Whichever page made the login, the window closes when the session hides it.
        loginBinder = new FcmStateObserver(this);
        loginBinder.observe("LoginState", session.getViewStates().loginModel);
    }

    /**
     * Fires when the login model's show value changes; only an explicit FALSE closes the window,
     * while null or TRUE keep it open.
     */
    @KvoAnnotation(name = "show", targetClass = AccountLoginModel.class, flag = 1)
    public void onShowStateChanged(Kvo.KvoEvent event) {
        if (Boolean.FALSE.equals(event.valueAs(Boolean.class))) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        if (loginBinder != null) {
            loginBinder.release();
        }
    }

    /**
     * Switches back to the chooser page 300 ms after the event, except in the UDB-only package,
     * where this event changes nothing; any exception is printed and swallowed.
     */
    @FwEventAnnotation(name = "forceChanceFirstLogin", threadMode = 1)
    public void forceFirstLogin(EventBus.ActionBuilder actionBuilder) {
        try {
            if (!PackageUtil.isUdbOnlyPackage(session.getConfig().packageName)) {
                TaskScheduler.getInstance().postDelayed(1, new Runnable() {
                    @Override
                    public void run() {
                        // The player may have left the window meanwhile: a destroyed one is
                        // skipped, and one whose state is saved still takes the chooser.
                        if (!isDestroyed()) {
                            getFragmentManager().beginTransaction().replace(getContainerId(), createFragment(LoginChooserFragment.class, null)).commitAllowingStateLoss();
                        }
                    }
                }, 300L);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showDefaultFragment(Bundle savedInstanceState) {
        showFragment(UdbLoginFragment.class);
    }

    private void showAccountFragment(Bundle savedInstanceState) {
        showFragment(AccountLoginFragment.class);
    }

    private void showLoginFragment(Bundle savedInstanceState) {
        showFragment(LoginChooserFragment.class);
    }

    private void showPhoneLoginFragment(Bundle savedInstanceState) {
        showFragment(PhoneLoginFragment.class);
    }

    /**
     * Portrait and reverse portrait give a portrait layout; landscape and every other orientation
     * value give landscape. A null session finishes the activity and returns null.
     */
    private BaseContainerLayout createLayout() {
        if (session == null) {
            finish();
            return null;
        }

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

    private void showFragment(Class<? extends BaseFragment2> clazz) {
        getFragmentManager().beginTransaction().replace(getContainerId(), createFragment(clazz, null)).commit();
    }

    /**
     * Builds the page by reflection, so each page class needs an accessible no-argument
     * constructor; reflection failures are printed and yield null. Passed-in args are changed in
     * place to add the activity id and the orientation flag.
     */
    private Fragment createFragment(Class<? extends BaseFragment2> clazz, Bundle args) {
        try {
            Fragment fragment = clazz.newInstance();
            if (args == null) {
                args = new Bundle();
            }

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
     * Replaces the current page without adding to the back stack, so Back does not return to the
     * previous page.
     */
    @Override
    public void navigateTo(Class<? extends BaseFragment2> clazz, Bundle bundle) {
        getFragmentManager().beginTransaction().replace(getContainerId(), createFragment(clazz, bundle)).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login results arrive through this activity, so they go to the Tencent SDK with the
        // shared QQ listener before the default handling.
        Tencent.onActivityResultData(requestCode, resultCode, data, QqLoginListener.getInstance());
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
