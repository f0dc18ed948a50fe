package com.yy.yyplaysdk;

import android.view.View;
import android.widget.Button;

import com.yy.yyplaysdk.model.DefaultModel;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.account.SourceState;
import com.yy.yyplaysdk.ui.PasswordView;

import java.io.IOException;

import okhttp3.Request;

/**
 * Screen for setting a new password for the phone number passed in the arguments under "phone". A
 * successful reset also logs the user in.
 */
public class ResetPasswordFragment extends BaseFragment2 {

    private String phone;
    private PasswordView newPassword;
    private PasswordView confirmPassword;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_reset_password_portrait");
    }

    @Override
    protected void initContent() {
        phone = getArguments().getString("phone");
        newPassword = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_reset_password_new_pass"));
        confirmPassword = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_reset_password_again_pass"));
        Button reset = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_reset_sure"));
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    resetPassword();
                }
            }
        });

        // Not every layout has a close button, so it may be null. Closing goes back to account
        // login instead of the previous step.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatsReporter.reportForgotGiveUp();
                    listener.showFragment(AccountLoginFragment.class, null);
                }
            });
        }

        newPassword.setHint(getResources().getString(ResourceUtil.getStringId("ynew3_change_pwd_hint_new")));
        confirmPassword.setHint(getResources().getString(ResourceUtil.getStringId("ynew3_change_pwd_hint_again")));
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(ResourceUtil.getStringId("ynew3_title_change_pwd"));
    }

    private void resetPassword() {
        // The password is trimmed here exactly as in checkInput, so the server gets the same text
        // that was validated.
        AccountManager.getInstance().resetPassword(phone, newPassword.getText().trim(), new DefaultCallback<User>() {
            @Override
            public void onFailure(Request request, IOException e) {
                StatsReporter.reportForgotSetPasswordFail("忘记密码，设置新密码异常");
                ToastHelper.showToast(getActivity().getString(ResourceUtil.getStringId("ynew3_failed_change_password")));
            }

            @Override
            public void onReceivedError(int errorCode, String msgInfo, String rawResponse) {
                ToastHelper.showToast(msgInfo);
                StatsReporter.reportForgotSetPasswordFail(msgInfo);
            }

            @Override
            public void onResponse(Object response) {
                DefaultModel model = (DefaultModel) response;
                // A response with no model or no data is treated as a network failure, so the user
                // gets the generic failure toast and the error is reported.
                if (model == null || model.getData() == null) {
                    onFailure(null, null);
                    return;
                }

                StatsReporter.reportForgotSetPasswordSuccess();
                ToastHelper.showToast(getActivity().getString(ResourceUtil.getStringId("ynew3_success_change_password")));

                User user = (User) model.getData();
                // The returned user is logged in straight away, marked as coming from the
                // set-password page.
                AccountManager.getInstance().onLoginSuccess(appId, user, LoginType.LoginType_Account, SourceState.SetPasswordPage);
            }
        });
    }

    private boolean checkInput() {
        boolean result = false;
        // The length is counted after trimming and must be 6 to 20 characters. For example, "
        // abc12  " trims to 5 characters and is rejected.
        if (newPassword.getText().trim().length() < 6 || newPassword.getText().trim().length() > 20) {
            ToastHelper.showToast(getActivity().getString(ResourceUtil.getStringId("ynew3_error_new_password_illegal")));
            return result;
        }
        // Both fields are trimmed before comparing, so only leading and trailing spaces may
        // differ.
        if (!confirmPassword.getText().trim().equals(newPassword.getText().trim())) {
            ToastHelper.showToast(getActivity().getString(ResourceUtil.getStringId("ynew3_error_password_is_not_same")));
            return result;
        }

        return true;
    }
}
