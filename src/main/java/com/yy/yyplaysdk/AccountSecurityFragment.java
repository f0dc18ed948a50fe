/*
 * Shows the account-security menu with change-password, bind-phone and real-name rows, and routes
 * each tap through the hosting FragmentSwitcher. Where a tap leads depends on whether the current
 * login item already has a mobile number. The page it opens learns why it was opened from a "type"
 * string in its argument Bundle. initViews registers with EventBus and onDestroy unregisters, so
 * the two must stay paired over the fragment's lifetime. The back button replaces this page with
 * UserCenterFragment instead of popping a back stack.
 */
package com.yy.yyplaysdk;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

/**
 * 账户安全页面
 */
public class AccountSecurityFragment extends BaseFragment {

  /**
   * Static, so the tap count is shared by every instance of this page. showDebugInfo counts 1 to
   * 11 and shows the dialog on the eleventh call, because 11 > 10, then resets the count to zero.
   */
  private static int clickCount = 0;

  // 修改密码
  private RelativeLayout changePasswordRow;
  // 绑定手机
  private RelativeLayout bindPhoneRow;
  // 实名认证
  private RelativeLayout realNameRow;

  private BaseDialog dialog;

  @Override
  protected int getLayoutId() {
    return ResourceUtil.getLayoutId("ynew3_fragment_cp_accountsec");
  }

  @Override
  protected void initViews() {
    changePasswordRow =
        (RelativeLayout) rootView
            .findViewById(ResourceUtil.getViewId("ynew3_rl_account_info_change_password"));
    bindPhoneRow =
        (RelativeLayout) rootView
            .findViewById(ResourceUtil.getViewId("ynew3_rl_account_info_bind_phone"));
    realNameRow =
        (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_rl_account_info_real_name"));
    // 隐藏实名认证入口
    realNameRow.setVisibility(View.GONE);

    // All three rows share one listener, which tells them apart by comparing the clicked view with
    // each stored row reference.
    bindPhoneRow.setOnClickListener(rowClickListener);
    changePasswordRow.setOnClickListener(rowClickListener);
    realNameRow.setOnClickListener(rowClickListener);

    findViews();
    EventBus.register(this);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fragmentSwitcher.openFragment(UserCenterFragment.class, null);
      }
    });
  }

  @Override
  protected boolean showBackButton() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reported once per fragment creation, not each time the view is rebuilt.
    StatsReporter.reportFloatAccountSafety();
  }

  @Override
  public void onDestroyView() {
    // 关闭与当前Fragment相关的Dialog
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }
    super.onDestroyView();
  }

  private void findViews() {
    if (getActivity() != null && !getActivity().isFinishing()) {
      if (appObject == null) {
      }
    }
  }

  /**
   * 点击修改密码的上报及响应
   */
  private void openChangePassword() {
    StatsReporter.reportAccountSafetyChangePassword();
    JLoginHistoryItem loginHistoryItem = appObject.getLoginItem();
    // Without a login item nothing opens, although the statistic above has already been reported.
    if (loginHistoryItem != null) {
      // 未绑定手机先去绑定, 否则验证手机
      Bundle bundle = new Bundle();
      // No bound mobile means one must be bound first. BindMobileFragment reads "changePwdBind" to
      // show its tips text and, after a successful bind, forwards to ChangePasswordFragment.
      if (TextUtils.isEmpty(loginHistoryItem.mobile)) {
        bundle.putString("type", "changePwdBind");
        fragmentSwitcher.openFragment(BindMobileFragment.class, bundle);
      } else {
        // With a mobile already bound, the password change goes through BindNewMobileFragment with
        // "changePwdVerify".
        bundle.putString("type", "changePwdVerify");
        fragmentSwitcher.openFragment(BindNewMobileFragment.class, bundle);
      }

    }
  }

  /**
   * 点击换绑手机的上报及响应
   */
  private void openBindPhone() {
    StatsReporter.reportAccountSafetyBindPhone();
    JLoginHistoryItem loginHistoryItem = appObject.getLoginItem();
    if (loginHistoryItem != null) {
      // 跳转到绑定手机页面
      Bundle bundle = new Bundle();
      // An empty mobile opens the bind form with "bind". An existing one opens the bound-number
      // page with "changeBind".
      if (TextUtils.isEmpty(loginHistoryItem.mobile)) {
        bundle.putString("type", "bind");
        fragmentSwitcher.openFragment(BindMobileFragment.class, bundle);
      } else {
        bundle.putString("type", "changeBind");
        fragmentSwitcher.openFragment(BindedMobileFragment.class, bundle);
      }

    }
  }

  /**
   * 实名认证的上报
   */
  private void openRealName() {
    StatsReporter.reportAccountSafetyRealName();
  }

  // 显示debug信息
  private void showDebugInfo() {
    clickCount++;
    if (clickCount > 10) {
      clickCount = 0;
      String debugInfo =
          String
              .format(
                  getString(ResourceUtil.getStringId("ynew3_debug_info")),
                  appObject.getAppId(),
                  appObject.getConfig().packageName,
                  appObject.getConfig().versionName,
                  appObject.getConfig().versionCode,
                  appObject.getConfig().channel);
      new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(Html.fromHtml(debugInfo))
          .setNegativeButton(ResourceUtil.getStringId("ynew3_cancel"), null).show();
    }
  }

  /**
   * 所有表格的点击事件
   */
  private View.OnClickListener rowClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Reference comparison works because these are the exact view objects that initViews stored
      // and gave this listener.
      if (changePasswordRow == v) {
        // 点击修改密码
        openChangePassword();
      } else if (bindPhoneRow == v) {
        // 点击绑定手机
        openBindPhone();
      } else if (realNameRow == v) {
        // 点击实名认证
      }
    }
  };

  @Override
  protected String getTitle() {
    return "账户信息";
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.unregister(this);
  }
}
