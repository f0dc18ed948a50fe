/*
 * Shows the account registration form, checks its three fields locally and passes the account and
 * password to AccountManager.registerAccount behind a loading dialog. setupListeners registers the
 * fragment as the register flow's captcha callback, and onDestroyView clears that registration.
 * showCaptcha clears the password and opens a captcha dialog the user cannot cancel; onSubmit
 * stores the entered code. The other two texts switch to the login screen or open the service
 * agreement in a web view.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.loginregister.activity.WebviewActivity;
import com.yy.yyplaysdk.ui.AccountView;
import com.yy.yyplaysdk.ui.PasswordView;

public class AccountRegisterFragment extends BaseFragment2
        implements View.OnClickListener, PicCodeDialog.PicCodeListener, CaptchaCallback {

    private Button registerButton;
    private TextView loginLinkText;
    private TextView agreementText;
    private AccountView accountInput;
    private PasswordView passwordInput, confirmPasswordInput;

    private long lastClickTime = 0;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_activity_account_register_vertical");
    }

    //重载
    @Override //基类调用
    protected void initContent() {
        // The base initContent is empty; base onCreateView calls this only when the session
        // exists.
        super.initContent();
        bindViews();
        setupListeners();
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsReporter.reportAccountRegisterPop();
    }

    @Override
    public void onDestroyView() {
        captchaCode = null;
        // Passes null so the register flow's captcha callback is cleared before the views go away.
        AccountManager.getInstance().setAccountRegisterPopPicListener(null);
        super.onDestroyView();
    }

    protected void bindViews() {
        // 头部Logo和标题已在基类处理
        accountInput = (AccountView) rootView.findViewById(ResourceUtil.getViewId("ynew3_accountview"));
        passwordInput = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_passwordview"));
        confirmPasswordInput = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_passwordview_confirm"));
        registerButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_account_register"));
        loginLinkText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_account_login"));
        agreementText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_service_agreement"));
    }

    protected void setupListeners() {
        registerButton.setOnClickListener(this);
        loginLinkText.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        // Makes this fragment the register flow's captcha callback, so showCaptcha reaches
        // it.
        AccountManager.getInstance().setAccountRegisterPopPicListener(this);
        passwordInput.setHint("登录密码，6~20个字符");
        confirmPasswordInput.setHint("请再次输入新密码");
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            long clickTime = System.currentTimeMillis();
            // A click less than 1000 ms after the previous one is ignored and still moves
            // lastClickTime, so only a 1-second pause lets the next click through.
            if (clickTime - lastClickTime < 1 * 1000) {
                lastClickTime = clickTime;
                return;
            }
            lastClickTime = clickTime;
            if (!validateInputs()) {
                return;
            }
            doRegister();
        } else if (v == agreementText) { //服务协议
            WebviewActivity.launch(getActivity(), appId, "http://sdk.example/s/mgame/user-agreement.html", "服务协议");
        } else if (v == loginLinkText) { //登录
            listener.navigateTo(AccountLoginFragment.class, null);
        }
    }

    private boolean validateInputs() {
        // Checks stop at the first failing field. Only the last test, equal passwords, shows a
        // toast here; e.g. two valid passwords differing in one character fail only there.
        boolean result = accountInput.isInputValid();
        if (result) {
            result &= passwordInput.isInputValid();
            if (result) {
                result &= confirmPasswordInput.isInputValid();
                if (result) {
                    result &= TextUtils.equals(confirmPasswordInput.getText(), passwordInput.getText());
                    if (!result) {
                        ToastHelper.showToast("两次输入密码不一样");
                    }
                }
            }
        }
        return result;
    }

    private void doRegister() {
        DialogManager.getInstance().showLoading(getActivity(), "正在注册登录，请稍候");
        // Only the account and the first password are sent; the confirmation field is checked only
        // on the device.
        AccountManager.getInstance().registerAccount(accountInput.getText(), passwordInput.getText());
    }

    private void requestCaptcha() {
        PicCodeDialog dlg = new PicCodeDialog(getActivity(), this);
        dlg.setToken(accountInput.getText());
        // The user cannot cancel the dialog. Its token and image URL both come from the account
        // text.
        dlg.setCancelable(false);
        String captchaUrl = CaptchaUrlBuilder.getInstance().buildUrl(accountInput.getText());
        dlg.loadImage(captchaUrl).show();
    }

    @Override
    public void onImageClick(ImageView iv) {
        // Reloads the captcha image from a URL built again from the current account text.
        Picasso.with(iv.getContext())
                .load(CaptchaUrlBuilder.getInstance().buildUrl(accountInput.getText()))
                .into(iv);
    }

    private String captchaCode;
    @Override
    public void onSubmit(String code) {
        captchaCode = code;
    }

    @Override
    public void showCaptcha() {
        passwordInput.getEditText().setText("");
        requestCaptcha();
    }
}
