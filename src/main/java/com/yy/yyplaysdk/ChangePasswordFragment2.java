/*
 * Lets the user set a new password. validatePasswords checks the two PasswordView inputs, and only
 * if that passes does submitNewPassword send the trimmed password to
 * AccountManager.modifyPassword, with the uid and cookie from the stored JOwnedItem. Each outcome
 * is reported to StatsReporter and shown as a toast. Success and the back button both navigate to
 * AccountSafeFragment.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.PasswordView;

import java.io.IOException;

import okhttp3.Request;

public class ChangePasswordFragment2 extends BaseFragment2 {
    private PasswordView newPassView;
    private PasswordView confirmPassView;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_change_password_portrait");
    }

    @Override
    protected void initContent() {
        newPassView = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_change_password_new_pass"));
        confirmPassView = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_change_password_again_pass"));
        Button confirmButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_sure"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validatePasswords()) {
                    submitNewPassword();
                }
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.navigateTo(AccountSafeFragment.class, null);
            }
        });
        // Both hints come from string resources looked up by name.
        newPassView.setHint(getResources().getString(ResourceUtil.getStringId("ynew3_change_pwd_hint_new")));
        confirmPassView.setHint(getResources().getString(ResourceUtil.getStringId("ynew3_change_pwd_hint_again")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(ResourceUtil.getStringId("ynew3_title_change_pwd"));
    }

    private void submitNewPassword() {
        // app.getLoginItem() must be non-null here. The uid and cookie sent come from the
        // JOwnedItem stored for that uid.
        JOwnedItem ownedItem = JOwnedItem.info(app.getLoginItem().uid);
        AccountManager.getInstance().modifyPassword(ownedItem.uid + "",
                ownedItem.cookie,
                newPassView.getText().trim(),
                new DefaultCallback<User>() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A network failure is reported with a fixed reason text rather than the
                        // exception.
                        StatsReporter.reportChangePasswordSetFail("设置新密码异常");
                        ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_failed_change_password"));
                    }

                    @Override
                    public void onResponse(Object response) {
                        StatsReporter.reportChangePasswordSetSuccess();
                        ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_success_change_password"));
                        // Success returns to the account security page, unless back has left it.
                        if (listener != null) {
                            listener.navigateTo(AccountSafeFragment.class, null);
                        }
                    }

                    @Override
                    public void onReceivedError(int errorCode, String errorMessage, String serverDetailMessage) {
                        // Server errors pass the server's message on to both the stats report and
                        // the toast.
                        StatsReporter.reportChangePasswordSetFail(errorMessage);
                        ToastHelper.showToast(errorMessage);
                    }
                });
    }

    /**
     * The trimmed new password must be 6 to 20 characters inclusive, and only then is the
     * confirmation compared. "abc" fails on length; "secret1" against "secret2" fails as not the
     * same. The else-if means only one toast is shown.
     */
    private boolean validatePasswords() {
        boolean isValid = true;
        if (newPassView.getText().trim().length() < 6 || newPassView.getText().trim().length() > 20) {
            ToastHelper.showToast(getActivity().getString(ResourceUtil.getStringId("ynew3_error_new_password_illegal")));
            isValid = false;
        } else if (!confirmPassView.getText().trim().equals(newPassView.getText().trim())) {
            ToastHelper.showToast(getActivity().getString(ResourceUtil.getStringId("ynew3_error_password_is_not_same")));
            isValid = false;
        }
        return isValid;
    }
}
