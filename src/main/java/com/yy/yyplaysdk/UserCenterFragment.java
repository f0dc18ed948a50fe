/*
 * User-center home page. It shows the logged-in account's name, uid and avatar, and decides from
 * the package name and login platform which entry rows appear. The account-security and
 * customer-service rows open their fragments. Logout asks for confirmation, then logs out from the
 * app or only locally depending on the package, and finishes the host activity. The fragment
 * registers with EventBus in initViews and unregisters in onDestroy.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.ui.CircleImageView;

/**
 * 用户中心
 */
public class UserCenterFragment extends BaseFragment {

    private CircleImageView avatarView; //头像
    private TextView nickView; //昵称
    private TextView idView; //id
    private Button logoutButton; //退出按钮
    private View accountSecView; //账户与安全
    private View kfServiceView; //客服中心
    private View bankView; //银行卡
    private BaseDialog logoutDialog;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_cp_usercenter");
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_iv_account_info_icon"));
        nickView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_account_info_nick"));
        idView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_account_info_id"));
        logoutButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_account_info_logout"));
        accountSecView = rootView.findViewById(ResourceUtil.getViewId("ynew3_account_sec_txt"));
        kfServiceView = rootView.findViewById(ResourceUtil.getViewId("ynew3_kfservice_txt"));
        bankView = rootView.findViewById(ResourceUtil.getViewId("ynew3_bank"));

        // All three entries start hidden. If populateUserInfo returns early because there is no
        // activity or login data, they stay hidden.
        accountSecView.setVisibility(View.GONE);
        kfServiceView.setVisibility(View.GONE);
        bankView.setVisibility(View.GONE);

        logoutButton.setOnClickListener(clickListener);
        accountSecView.setOnClickListener(clickListener);
        kfServiceView.setOnClickListener(clickListener);
        populateUserInfo();
        subscribeEvents();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentSwitcher.openFragment(UserCenterFragment.class, null);
            }
        });
    }

    /**
     * Assigned at construction, so it already exists when initViews attaches it. The bank row gets
     * no listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (logoutButton == v) {
                //退出按钮
                showLogoutDialog();
            } else if (accountSecView == v) {
                //账户与安全
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
                }
            } else if (kfServiceView == v) {
                //客服中心
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.openFragment(CustomerServiceFragment.class, null);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    private void populateUserInfo(){
        // Nothing is filled in while the activity is missing or finishing, or while appObject is
        // null.
        if (getActivity() == null || getActivity().isFinishing() || appObject == null) {
            return;
        }

        JLoginHistoryItem loginHistoryItem = appObject.getLoginItem();
        if (loginHistoryItem == null) {
            return;
        }

        nickView.setText(loginHistoryItem.account);
        idView.setText(String.valueOf(loginHistoryItem.uid));

        // The avatar is only loaded when a logo URL exists. The same default icon is used as the
        // placeholder and as the error image.
        if (!TextUtils.isEmpty(loginHistoryItem.logo)) {
            int defaultIconId = ResourceUtil.getDrawableId("ynew3_fragment_account_info_icon");
            Picasso.with(getActivity()).load(loginHistoryItem.logo).placeholder(defaultIconId).error(defaultIconId).into(avatarView);
        }
        // 按包名和登录平台决定显示哪些入口
        boolean hasPac = hasAppPackage();
        // For a non-channel package, platforms 103 and 105 show customer service and bank, and any
        // other platform shows account security and customer service. A channel package always
        // shows customer service and bank.
        if (hasPac) {
            if (loginHistoryItem.loginPlatform == 103
                    || loginHistoryItem.loginPlatform == 105) {
                accountSecView.setVisibility(View.GONE);
                kfServiceView.setVisibility(View.VISIBLE);
                bankView.setVisibility(View.VISIBLE);
            } else {
                accountSecView.setVisibility(View.VISIBLE);
                kfServiceView.setVisibility(View.VISIBLE);
                bankView.setVisibility(View.GONE);
            }
        } else {
            accountSecView.setVisibility(View.GONE);
            kfServiceView.setVisibility(View.VISIBLE);
            bankView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * True when PackageUtil.isChannelPackage reports false for the app's package name.
     */
    private boolean hasAppPackage() {
        // appObject and its config must both be present.
        return !PackageUtil.isChannelPackage(appObject.getConfig().packageName);
    }

    //显示退出登录对话框
    private void showLogoutDialog() {
        // The dialog has an empty title, and only onCancel does any work, since onConfirm is
        // empty. The dialog is kept in logoutDialog.
        logoutDialog = TitledMessageDialog.create(getActivity(), "",
                "退出登录后,将没有该账号登录记录\n(不会删除账号本身信息)",
                "取消", "确定", new DialogClickListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        // Calls logoutApp when hasAppPackage() is true and logoutFromLocal otherwise.
                        // In both cases the host activity is finished afterwards.
                        if (hasAppPackage()) {
                            AccountManager.getInstance().logoutApp(appId);
                        } else {
                            AccountManager.getInstance().logoutFromLocal(appId);
                        }
                        getActivity().finish();
                    }
                });
        logoutDialog.show();
    }

    @Override
    protected String getTitle() {
        return "个人中心";
    }

    private void subscribeEvents() {
        // Paired with the unregister in onDestroy.
        EventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

}
