/*
 * On submit, a trimmed, non-empty code goes to the login API from AccountManager while a loading
 * dialog shows. Every outcome dismisses the dialog. Success closes the page and runs the real-name
 * check for the uid of the login in progress. Closing the page without a code clears the login and
 * reopens the login window if it is not already visible. The layout, title and views are looked up
 * by resource name through ResourceUtil.
 */
package com.yy.yyplaysdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;

import okhttp3.Request;

/**
 * Activation page: an account that the server wants activated enters its activation code. Once
 * the server takes it, the login goes on from its real-name step; a refused code shows the
 * server's message.
 */
public class ActivationCodeFragment extends BaseFragment2 {
    private EditText codeInput;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_activation_code_portrait");
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(ResourceUtil.getStringId("ynew3_title_activation_code"));
    }

    @Override
    protected void initContent() {
        codeInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_activation_code"));
        submitButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_activation_code_sure"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming lets a code typed with surrounding spaces through, and it makes
                // whitespace-only input count as empty, so the hint shows and the server is not
                // called.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_hint_activation_code"));
                    return;
                }
                submitCode(code);
            }
        });
        // The close button may be absent from the layout, hence the null check.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a code the account does not log in: the login window takes over.
                    closeSelf();
                    app.clearLogin();
                    // The view-state check keeps a second login window from opening when one is
                    // already shown.
                    if (!app.getViewStates().loginModel.show) {
                        app.showLogin();
                    }
                }
            });
        }
    }

    private void submitCode(String code) {
        DialogManager.getInstance().showLoading(getActivity(), "正在激活，请稍候");
        // The callback is typed to String. onResponse does not use the parsed value; only the fact
        // of success matters.
        AccountManager.getInstance().activateAccount(appId, code, new JsonCallback(String.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                DialogManager.getInstance().dismissLoading();
                // Any network failure shows the timeout message, whatever the IOException was.
                ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_net_timeout"));
            }

            @Override
            public void onResponse(Object response) {
                DialogManager.getInstance().dismissLoading();
                closeSelf();
                // The page closes first, then the login continues from the real-name step with the
                // uid of the current login item.
                AccountManager.getInstance().checkRealNameStatus(appId, app.getLoginItem().uid);
            }

            @Override
            public void onReceivedError(int code, String message, String raw) {
                DialogManager.getInstance().dismissLoading();
                // The page stays open after a refused code, so the user can correct the code and
                // submit again.
                ToastHelper.showToast(message);
            }
        });
    }
}
