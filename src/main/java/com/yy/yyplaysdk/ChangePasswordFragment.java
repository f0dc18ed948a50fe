/*
 * Changes the logged-in account's password. The new password is checked locally and then sent
 * together with the account's uid and cookie. After a successful change, or when back is pressed,
 * the page returns to AccountSecurityFragment.
 */
package com.yy.yyplaysdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.PasswordView;

import java.io.IOException;

import okhttp3.Request;

/**
 * 修改密码
 */
public class ChangePasswordFragment extends BaseFragment {

    private PasswordView newPasswordView; //修改后的密码
    private PasswordView confirmPasswordView; //再次输入的密码

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_cp_change_password");
    }

    @Override
    protected void initViews() {
        newPasswordView = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_change_password_new_pass"));
        confirmPasswordView = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_change_password_again_pass"));
        Button confirmButton= (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_sure"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    submitNewPassword();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
            }
        });
        newPasswordView.setHint(getResources().getString(ResourceUtil.getStringId("ynew3_change_pwd_hint_new")));
        confirmPasswordView.setHint(getResources().getString(ResourceUtil.getStringId("ynew3_change_pwd_hint_again")));


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(ResourceUtil.getStringId("ynew3_title_change_pwd"));
    }

    @Override
    protected int getRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 提交修改密码请求
     */
    private void submitNewPassword() {
        // The stored account is looked up by the login item's uid. A missing login item or account
        // would throw here.
        JOwnedItem account = JOwnedItem.info(appObject.getLoginItem().uid);
        // The uid is turned into a string by concatenation. Only the trimmed new password is sent,
        // and the confirmation field never leaves the device.
        AccountManager.getInstance().modifyPassword(account.uid + "", account.cookie, newPasswordView.getText().trim(), new DefaultCallback<User>() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_failed_change_password"));
            }

            @Override
            public void onResponse(Object response) {
                ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_success_change_password"));
                // Success returns to the account security page, unless back has left it.
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String raw) {
                // Server errors show the server's message, while network failures show a fixed
                // resource string.
                ToastHelper.showToast(message);
            }
        });
    }

    /**
     * 校验输入
     */
    private boolean validateInputs() {
        // Only the first problem found is shown, and every failure path returns false.
        boolean isValid = false;
        // Both checks use trimmed text. The length must be from 6 to 20 inclusive, so "abc12" (5)
        // is rejected and "abcdef" is accepted. A confirmation of "abcdef " still matches "abcdef"
        // after trimming.
        if (newPasswordView.getText().trim().length() >= 6 && newPasswordView.getText().trim().length() <= 20) {
            if (confirmPasswordView.getText().trim().equals(newPasswordView.getText().trim())) {
                isValid = true;
            } else {
                ToastHelper.showToast(getActivity().getString(ResourceUtil.getStringId("ynew3_error_password_is_not_same")));
            }
        } else {
            ToastHelper.showToast(getActivity().getString(ResourceUtil.getStringId("ynew3_error_new_password_illegal")));
        }

        return isValid;
    }
}
