/*
 * Success page for real-name verification. It lets the user contact human customer service for the
 * current app and user, and back returns to AccountSecurityFragment.
 */
package com.yy.yyplaysdk;

import android.view.View;
import android.widget.TextView;

/**
 * 实名认证成功页面
 */
public class RealNameSuccessFragment extends BaseFragment {

    private TextView realNameText; //实名名称
    private TextView staffServiceView; //联系人工客服

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_cp_real_name_success");
    }

    @Override
    protected void initViews() {
        realNameText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_real_name"));
        staffServiceView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_staff_service"));
        staffServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the uid directly, so a login item must exist.
                ActivityLauncher.showCustomerService(appId, appObject.getLoginItem().uid);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
            }
        });
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }

}
