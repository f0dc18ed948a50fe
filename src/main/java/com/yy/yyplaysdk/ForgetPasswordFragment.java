/*
 * Recovers a password by phone. The user requests an SMS code of type "3", the code is checked
 * with AccountManager.verifySmsCode, and on success ResetPasswordFragment opens with the phone and
 * code in a Bundle. A server error code -600 on verification, or a captcha request from the SMS
 * flow through CaptchaCallback, opens a non-cancelable image captcha keyed by the phone. The
 * fragment registers itself with AccountManager as the login pop-pic listener in onCreate, and its
 * close button leaves for the account login screen.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.loginregister.activity.WebviewActivity;
import com.yy.yyplaysdk.model.BaseModel;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.ui.PhoneInputView;
import com.yy.yyplaysdk.ui.SmsCodeView;

import java.io.IOException;

import okhttp3.Request;

/**
 * 忘记密码
 */
public class ForgetPasswordFragment extends BaseFragment2 implements View.OnClickListener, PicCodeDialog.PicCodeListener, CaptchaCallback {

    private Button nextButton;
    private TextView serviceText;
    private PhoneInputView phoneInput;
    private SmsCodeView smsCodeView;
    private String captchaToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.getInstance().setAccountLoginPopPicListener(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_forget_password_vertical");
    }

    @Override
    protected String getTitle() {
        return "忘记密码";
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected void initContent() {
        bindViews();
        setListeners();

        StatsReporter.reportForgotPasswordPop();    //忘记密码弹窗
    }

    protected void bindViews() {
        phoneInput = (PhoneInputView) rootView.findViewById(ResourceUtil.getViewId("ynew3_phonebuttonView"));
        smsCodeView = (SmsCodeView) rootView.findViewById(ResourceUtil.getViewId("ynew3_vericodeview"));
        nextButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_next"));
        serviceText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_customer_service"));
    }


    protected void setListeners() {
        // Close reports giving up and navigates to account login rather than calling closeSelf.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.reportForgotGiveUp();   //放弃找回密码
                listener.navigateTo(AccountLoginFragment.class, null);
            }
        });
        phoneInput.setListener(new PhoneInputView.PhoneInputListener() {
            @Override
            public void onToggleValid(CharSequence content) {
                // Same rule as binding: the countdown is enabled only for a valid phone with at
                // least 11 characters.
                smsCodeView.setCountDownEnable(phoneInput.isInputValid() && (content.length() >= 11));
            }

            @Override
            public void onEditTextEmpty() { //清空验证码的值
                smsCodeView.getEditText().setText("");
                smsCodeView.setCountDownEnable(false);
            }
        });


        nextButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);

        smsCodeView.setCountButtonClickListener(new SmsCodeView.CountButtonClickListener() {
            @Override
            public void onCountButtonClick(DialogCallback callback) {
                if (phoneInput.isInputValid()) {
                    // Only a valid phone requests a code. This fragment is passed as the
                    // CaptchaCallback so the request can reach showCaptcha.
                    AccountManager.getInstance().requestSmsCode(phoneInput.getText(), "3", callback,
                            ForgetPasswordFragment.this);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the last captcha answer received through onSubmit.
        captchaToken = null;
        super.onDestroy();
    }

    private boolean checkInput() {
        // Returns false at once for an invalid phone, so the code is checked only when the phone
        // passes. Neither failure shows a message here.
        boolean valid = phoneInput.isInputValid();
        if (!valid) {
            return false;
        }
        valid &= smsCodeView.isCodeValid();
        return valid;
    }


    private void submit() {
        verifyCode();
    }

    /**
     * 校验手机验证码
     */
    private void verifyCode() {
        // The raw, untrimmed texts are sent, and the same texts go into the Bundle on success.
        AccountManager.getInstance().verifySmsCode(phoneInput.getText(), smsCodeView.getText(), new DefaultCallback<BaseModel>() {
            @Override
            public void onFailure(Request request, IOException e) {
                StatsReporter.reportForgotPhoneVerifyFail("忘记密码手机验证异常");
                ToastHelper.showToast("验证失败");
            }

            @Override
            public void onResponse(Object obj) {
                // A null body falls back to onFailure(null, null), which reports and toasts a
                // generic failure.
                if (obj != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phoneInput.getText());
                    bundle.putString("code", smsCodeView.getText());
                    listener.navigateTo(ResetPasswordFragment.class, bundle);
                    StatsReporter.reportForgotPhoneVerifySuccess();
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String msg, String body) {
                // -600 opens the captcha dialog, but the failure is still reported and its message
                // toasted, as for any other error.
                if (code == -600) {
                    showCaptcha();
                }
                StatsReporter.reportForgotPhoneVerifyFail(msg);
                ToastHelper.showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            //下一步
            if (checkInput()) {
                submit();
            }
        } else if (view == serviceText) {
            StatsReporter.reportForgotContactService();   //联系客服
            // Customer service opens the appeal page in WebviewActivity for this appId.
            WebviewActivity.launch(getActivity(), appId, "http://support.example/static/appeal/release/index.html", "发起申诉");
        }
    }

    @Override
    public void onSubmit(String captcha) {
        captchaToken = captcha;
    }

    private void requestCaptcha(String codeId) {
        PicCodeDialog dialog = (PicCodeDialog) new PicCodeDialog(getActivity(), this)
                .setCancelable(false);
        dialog.loadImage(codeId).show();
    }

    @Override
    public void showCaptcha() {
        // The typed SMS code is discarded whenever a captcha is demanded.
        smsCodeView.getEditText().setText("");
        requestCaptchaForPhone();
    }

    private void requestCaptchaForPhone() {
        PicCodeDialog dialog = (PicCodeDialog) new PicCodeDialog(getActivity(), this)
                .setToken(phoneInput.getText())
                .setCancelable(false);
        dialog.loadImage(CaptchaUrlBuilder.getInstance().buildUrl(phoneInput.getText())).show();
    }

    @Override
    public void onImageClick(ImageView imageView) {
        // Tapping the image loads a fresh captcha for the current phone into the same view.
        Picasso.with(imageView.getContext())
                .load(CaptchaUrlBuilder.getInstance().buildUrl(phoneInput.getText()))
                .into(imageView);
    }
}
