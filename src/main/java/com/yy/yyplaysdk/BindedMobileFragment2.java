/*
 * Shows the phone already bound to the current login and offers two exits. The new-phone button
 * opens MobileVerifyFragment with this fragment's own arguments, and back returns to the account
 * safety screen.
 */
package com.yy.yyplaysdk;

import android.view.View;
import android.widget.TextView;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

/**
 * 改绑手机
 */
public class BindedMobileFragment2 extends BaseFragment2 {
    private TextView phoneText;
    private TextView newPhoneButton;

    @Override
    protected int getLayoutId() {
        return  ResourceUtil.getLayoutId("ynew3_fragment_binded_mobile_portrait");
    }

    @Override
    protected String getTitle() {
        return getResources().getString(ResourceUtil.getStringId("ynew3_title_bind_phone"));
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initContent() {
        phoneText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_bind_mobile_phone"));
        newPhoneButton = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_bind_new_mobile"));
        JLoginHistoryItem loginHistory = app.getLoginItem();
        // With no login item, the phone text stays as laid out.
        if (loginHistory != null) {
            phoneText.setText(loginHistory.mobile);
        }
        newPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are forwarded unchanged, so whatever mode was given here reaches
                // the verify screen.
                listener.navigateTo(MobileVerifyFragment.class, getArguments());
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.navigateTo(AccountSafeFragment.class, null);
            }
        });
    }
}
