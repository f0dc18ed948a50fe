/*
 * Account security page that reveals the change-password, bind-phone and real-name rows according
 * to the login record and the package check, then routes a tapped row onward through
 * listener.navigateTo. initContent hides all three rows, wires one shared click listener, then
 * calls showItems to decide visibility; the EventBus registration there pairs with the unregister
 * in onDestroy. The real-name row first queries the server under a loading dialog and passes the
 * status on in a Bundle. The other two rows pick their target page by whether the login record has
 * a mobile number.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.model.RealNameAuthInfoModel;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import java.io.IOException;

import okhttp3.Request;

/**
 * Account security page. The change-password, bind-phone and real-name items stay hidden unless
 * showItems shows them.
 */
public class AccountSafeFragment extends BaseFragment2 {
    private RelativeLayout changePwdItem;
    private RelativeLayout bindPhoneItem;
    private RelativeLayout realNameItem;
    private BaseDialog dialog;
    /**
     * Dispatches by view identity, so each row maps to exactly one open method.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (changePwdItem == view) {
                openChangePassword();
            } else if (bindPhoneItem == view) {
                openBindPhone();
            } else if (realNameItem == view) {
                openRealNameAuth();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_account_safe_portrait");
    }

    @Override
    protected void initContent() {
        changePwdItem = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_rl_account_safe_change_password"));
        bindPhoneItem = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_rl_account_safe_bind_phone"));
        realNameItem = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_rl_account_safe_real_name"));
        bindPhoneItem.setVisibility(View.GONE);
        changePwdItem.setVisibility(View.GONE);
        realNameItem.setVisibility(View.GONE);
        bindPhoneItem.setOnClickListener(clickListener);
        changePwdItem.setOnClickListener(clickListener);
        realNameItem.setOnClickListener(clickListener);
        showItems();
        EventBus.register(this);
    }

    @Override
    protected String getTitle() {
        return "账号安全";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    /**
     * For a channel package, or loginPlatform 103 or 105, bind-phone and change-password stay
     * hidden. Otherwise bind-phone and real-name are shown, and change-password only for a
     * non-guest. Real-name stays hidden in the other branches because initContent already hid it.
     */
    private void showItems() {
        // Nothing changes while the activity is gone or finishing, or while app or the login item
        // is null; all rows then stay hidden.
        if (getActivity() != null && !getActivity().isFinishing() && app != null) {
            JLoginHistoryItem loginItem = app.getLoginItem();
            if (loginItem != null) {
                if (isAppSupported()) {
                    if (loginItem.loginPlatform == 103 || loginItem.loginPlatform == 105) {
                        bindPhoneItem.setVisibility(View.GONE);
                        changePwdItem.setVisibility(View.GONE);
                    } else {
                        bindPhoneItem.setVisibility(View.VISIBLE);
                        realNameItem.setVisibility(View.VISIBLE);
                        if (!loginItem.isGuest()) {
                            changePwdItem.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    bindPhoneItem.setVisibility(View.GONE);
                    changePwdItem.setVisibility(View.GONE);
                }
            }
        }
    }

    private void openRealNameAuth() {
        // The loading dialog is shown before the request, and each callback path dismisses it.
        DialogManager.getInstance().showLoading(getActivity(), "正在查询，请稍候...");
        new RealnameService().checkRealnameAuto(appId, new JsonCallback(RealNameAuthInfoModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                DialogManager.getInstance().dismissLoading();
            }

            @Override
            public void onResponse(Object response) {
                DialogManager.getInstance().dismissLoading();
                RealNameAuthInfoModel realNameAuthInfoModel = (RealNameAuthInfoModel) response;
                if (realNameAuthInfoModel != null && realNameAuthInfoModel.getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_key_param", "userInfo");
                    // The status is turned into a String by concatenation, so a number such as 1
                    // travels as "1".
                    bundle.putString("intent_key_real_name_status", realNameAuthInfoModel.getData().getStatus() + "");
                    listener.navigateTo(RealNameAuthFragment.class, bundle);
                } else {
                    // A null model or null data is handled as a failure. onFailure is called with
                    // nulls, which only dismisses the loading dialog.
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String errorMessage, String serverDetailMessage) {
                DialogManager.getInstance().dismissLoading();
                ToastHelper.showToast(errorMessage);
            }
        });
    }

    /**
     * Without a mobile number the user goes to binding first ("changePwdBind"). With one, the
     * mobile is verified before the password change ("changePwdVerify").
     */
    private void openChangePassword() {
        StatsReporter.reportAccountSafetyChangePassword();
        JLoginHistoryItem loginItem = app.getLoginItem();
        if (loginItem != null) {
            Bundle args = new Bundle();
            if (TextUtils.isEmpty(loginItem.mobile)) {
                args.putString("type", "changePwdBind");
                listener.navigateTo(BindMobileFragment2.class, args);
            } else {
                args.putString("type", "changePwdVerify");
                listener.navigateTo(MobileVerifyFragment.class, args);
            }
        }
    }

    /**
     * Same mobile check as openChangePassword: no number leads to binding ("bind"); an existing
     * number opens the bound-mobile page ("changeBind").
     */
    private void openBindPhone() {
        StatsReporter.reportAccountSafetyBindPhone();
        JLoginHistoryItem loginItem = app.getLoginItem();
        if (loginItem != null) {
            Bundle args = new Bundle();
            if (TextUtils.isEmpty(loginItem.mobile)) {
                args.putString("type", "bind");
                listener.navigateTo(BindMobileFragment2.class, args);
            } else {
                args.putString("type", "changeBind");
                listener.navigateTo(BindedMobileFragment2.class, args);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    private boolean isAppSupported() {
        // Same check as the one in AccountFragment; app and its config must be set before any
        // caller runs.
        return !PackageUtil.isChannelPackage(app.getConfig().packageName);
    }
}
