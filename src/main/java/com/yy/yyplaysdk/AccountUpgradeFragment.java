/*
 * Lets a guest turn their account into a regular one by entering an account name and password,
 * which are submitted with the stored login uid and cookie through AccountManager. A tap on the
 * upgrade button must pass a one-second repeat guard, then local validation, before the network
 * call is made. A loading dialog covers the request, and every callback path dismisses it. On
 * success the owned-account record is updated, and a success dialog finishes the hosting activity
 * when its button is tapped.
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

public class AccountUpgradeFragment extends BaseFragment implements View.OnClickListener {

  private AccountView accountView;
  private PasswordView passwordView;
  private Button upgradeButton;
  // 用于做双击屏蔽
  private long lastClickTime = 0;

  @Override
  protected int getLayoutId() {
    return ResourceUtil.getLayoutId("ynew3_fragment_account_upgrade_vertical");
  }

  @Override
  protected void initViews() {
    super.initViews();
    findViews();
    setupViews();
    EventBus.register(this);
    StatsReporter.reportGuestUpgradePop();
  }

  @Override
  protected boolean showBackButton() {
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

  protected void findViews() {
    accountView =
        (AccountView) rootView.findViewById(ResourceUtil.getViewId("ynew3_account_upgrade_account"));
    passwordView =
        (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_account_upgrade_password"));
    upgradeButton =
        (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_account_upgrade_sure"));
  }

  protected void setupViews() {
    upgradeButton.setOnClickListener(this);
    passwordView.setHint("登录密码，6~20个字符");
  }

  @Override
  public void onClick(View v) {
    if (v == upgradeButton) {
      long curTime = System.currentTimeMillis();
      // Every tap moves lastClickTime, whether it is accepted or not, so a burst keeps being
      // ignored. Taps at 0, 600 and 1400 ms submit only once, and the next tap is accepted only at
      // 2400 ms or later.
      if ((curTime - lastClickTime) < 1000) {
        lastClickTime = curTime;
      } else {
        lastClickTime = curTime;
        if (validateInput()) {
          upgradeGuestAccount();
        }
      }
    }
  }

  private boolean validateInput() {
    boolean result = true;
    // The password is checked only when the account passes, so at most one field reports an error
    // per attempt.
    result = result & accountView.isInputValid();
    if (result) {
      result = result & passwordView.isInputValid();
    }
    return result;
  }

  private void upgradeGuestAccount() {
    DialogManager.getInstance().showLoading(getActivity(), "正在升级账号，请稍候");
    final JOwnedItem loginInfo =
        JOwnedItem.info(appObject.getLoginItem().uid);
    AccountManager.getInstance().upgradeGuestAccount(loginInfo.uid + "", loginInfo.cookie,
        accountView.getText(), passwordView.getText(),
        new DefaultCallback<User>() {

          @Override
          public void onFailure(Request request, IOException e) {
            DialogManager.getInstance().dismissLoading();
            ToastHelper.showToast("游客账号升级异常");
            StatsReporter.reportGuestUpgradeSubmitFail("游客账号升级异常");
          }

          @Override
          public void onResponse(Object response) {
            DialogManager.getInstance().dismissLoading();
            if (response != null) {
              StatsReporter.reportGuestUpgradeSubmitSuccess();
              // The cast relies on the callback delivering a DefaultModel wrapper around User.
              DefaultModel<User> userModel = (DefaultModel<User>) response;
              User user = userModel.getData();
              // guid is taken from the record read before the request, so the update targets the
              // account that was upgraded.
              AccountManager.getInstance().updateOwnedAccount(user, loginInfo.guid);
              showSuccessDialog();
            } else {
              // A null body is handled like a network failure and shares its toast and failure
              // statistic.
              onFailure(null, null);
            }
          }

          @Override
          public void onReceivedError(int errorCode, String errorMessage, String detailMessage) {
            StatsReporter.reportGuestUpgradeSubmitFail(errorMessage);
            DialogManager.getInstance().dismissLoading();
            ToastHelper.showToast(errorMessage);
          }
        });
  }

  @Override
  protected String getTitle() {

    return "游客账号升级";
  }

  private void showSuccessDialog() {
    new AccountUpgradeSuccessDialog(getActivity()).setListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivity();
      }
    }).show();
  }
}
