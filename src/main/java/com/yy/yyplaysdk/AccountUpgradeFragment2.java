/*
 * Upgrades the logged-in guest account to a named account using the account and password the user
 * enters. On a debounced confirm click the fields are validated. The guest's uid and cookie are
 * read from the owned-account record for the session's login uid, and
 * AccountManager.upgradeGuestAccount runs with a callback. On success the owned account is updated
 * with the returned user and a dialog opens whose button finishes the activity. On failure the
 * loading dialog is dismissed, a toast is shown and a stat is reported.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.yyplaysdk.model.DefaultModel;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.AccountView;
import com.yy.yyplaysdk.ui.PasswordView;

import java.io.IOException;

import okhttp3.Request;

public class AccountUpgradeFragment2 extends BaseFragment2 implements View.OnClickListener {

    private AccountView accountInput;
    private PasswordView passwordInput;
    private Button confirmButton;

    private long lastClickTime = 0L;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_account_upgrade_vertical");
    }

    @Override
    protected void initContent() {
        super.initContent();
        bindViews();
        setupListeners();
        EventBus.register(this);

        // Reported on every view creation when the session exists, since initContent runs from
        // onCreateView.
        StatsReporter.reportGuestUpgradePop();
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }

    protected void bindViews() {
        accountInput = (AccountView) rootView.findViewById(ResourceUtil.getViewId("ynew3_account_upgrade_account"));
        passwordInput = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_account_upgrade_password"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_account_upgrade_sure"));
    }

    protected void setupListeners() {
        confirmButton.setOnClickListener(this);
        passwordInput.setHint("登录密码，6~20个字符");
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) { //注册并绑定
            long clickTime = System.currentTimeMillis();
            // Clicks less than 1000 ms apart are dropped, and each dropped click also restarts
            // that window.
            if (clickTime - lastClickTime < 1 * 1000) {
                lastClickTime = clickTime;
                return;
            }
            lastClickTime = clickTime;
            if (!validateInputs()) {
                return;
            }
            doUpgrade();
        }
    }

    private boolean validateInputs() {
        boolean check = accountInput.isInputValid();
        if (check) {
            // The password is checked only after the account passes.
            check = check & passwordInput.isInputValid();
        }
        return check;
    }

    private void doUpgrade() {
        DialogManager.getInstance().showLoading(getActivity(), "正在升级账号，请稍候");
        // The record for the current login uid supplies the uid and cookie sent with the request
        // and the guid used on success.
        final JOwnedItem ownedItem = JOwnedItem.info(app.getLoginItem().uid);
        AccountManager.getInstance().upgradeGuestAccount("" + ownedItem.uid, ownedItem.cookie, accountInput.getText(),
                passwordInput.getText(), new DefaultCallback<User>() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        DialogManager.getInstance().dismissLoading();
                        ToastHelper.showToast("游客账号升级异常");
                        StatsReporter.reportGuestUpgradeSubmitFail("游客账号升级异常");
                    }

                    @Override
                    public void onResponse(Object response) {
                        DialogManager.getInstance().dismissLoading();
                        // A null response goes to onFailure, which shows the generic toast and
                        // reports a failure stat.
                        if (response != null) {
                            StatsReporter.reportGuestUpgradeSubmitSuccess();
                            DefaultModel result = (DefaultModel) response;
                            User user = (User) result.getData();
                            // Stores the returned user against the guest's guid, then shows the
                            // success dialog.
                            AccountManager.getInstance().updateOwnedAccount(user, ownedItem.guid);
                            // 升级成功
                            showUpgradeSuccess();
                        } else {
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onReceivedError(int code, String message, String extData) {
                        // Server errors show the server's own message rather than the generic
                        // text.
                        StatsReporter.reportGuestUpgradeSubmitFail(message);
                        DialogManager.getInstance().dismissLoading();
                        ToastHelper.showToast(message);
                    }
                });
    }

    @Override
    protected String getTitle() {
        // initTitleBar shows this text in the title bar when the layout has one.
        return "游客账号升级";
    }

    private void showUpgradeSuccess() {
        new AccountUpgradeSuccessDialog(getActivity())
                .setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the hosting activity once the user acknowledges the upgrade.
                        closeSelf();
                    }
                }).show();
    }
}
