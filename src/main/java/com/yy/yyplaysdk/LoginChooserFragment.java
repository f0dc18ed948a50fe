/*
 * First login screen, offering guest, phone, account and two social logins. The phone and account
 * buttons navigate to other fragments, while the guest and social buttons start a login through
 * AccountManager and leave the result to it. The account button goes to login when a non-guest
 * account exists and to registration otherwise. The guide pop event is reported each time the
 * fragment is created.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 登录页面，根据是否有历史账号来决定显示注册还是登录
 */
public class LoginChooserFragment extends BaseFragment2 {
    private View guestView, phoneView, accountView; //游客， 手机，账号
    private ImageView wechatView, qqView; //微信，qq

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_activity_account_firstlogin_vertical");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //登录第一页面埋点
        StatsReporter.reportLoginGuidePop();
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected void initContent() {
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        guestView = rootView.findViewById(ResourceUtil.getViewId("ynew3_login_guestview"));
        phoneView = rootView.findViewById(ResourceUtil.getViewId("ynew3_login_phoneview"));
        accountView = rootView.findViewById(ResourceUtil.getViewId("ynew3_login_accountview"));
        wechatView = (ImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_wechat_login"));
        qqView = (ImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_qq_login"));
    }

    private void setClickListeners() {
        guestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loading dialog is shown before loginWithImei starts, and nothing in this
                // fragment dismisses it.
                DialogManager.getInstance().showLoading(getActivity(),"正在登录，请稍候");
                AccountManager.getInstance().loginWithImei();
            }
        });

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录第一页面-手机登录按钮埋点
                StatsReporter.reportLoginGuidePhoneClick();
                listener.navigateTo(PhoneLoginFragment.class, null);
            }
        });

        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasNonGuestAccount() picks login or registration. Only the login branch reports the
                // click.
                if (AccountManager.getInstance().hasNonGuestAccount()) { // 登过
                    //登录第一页面-账号登录按钮埋点
                    StatsReporter.reportLoginGuideAccountClick();
                    listener.navigateTo(AccountLoginFragment.class, null);
                } else { // 注册
                    listener.navigateTo(AccountRegisterFragment.class, null);
                }
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both social buttons pass this fragment's appId and show no loading dialog.
                AccountManager.getInstance().loginWithWeixin(appId);
            }
        });

        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().loginWithQq(appId);
            }
        });
    }


}
