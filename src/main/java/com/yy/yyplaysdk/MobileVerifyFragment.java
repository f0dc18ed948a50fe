/*
 * Verifies the logged-in user by an SMS code sent to the mobile number on the current login item,
 * then moves to a page chosen by the "type" argument. getLayoutId reads that argument into
 * verifyType, and the title, submit statistics, forward navigation and back navigation all branch
 * on it. The code button requests an SMS code and passes this fragment to requestSmsCode as the
 * captcha callback; its showCaptcha opens a picture-code dialog keyed by the same number. The
 * confirm button checks the code length locally before submitVerifyCode asks the server, and a
 * success hands control to onVerifySuccess.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.loginregister.activity.WebviewActivity;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.SmsCodeView;

import java.io.IOException;

import okhttp3.Request;

/**
 *
 * 通过手机号验证身份的fragment。
 *
 *
 */
public class MobileVerifyFragment extends BaseFragment2 implements PicCodeDialog.PicCodeListener, CaptchaCallback {

    TextView customerServiceView;

    /**
     * Holds the "type" argument; the other methods read it, so they rely on getLayoutId having run
     * first. An empty or absent value is handled as its own case that leads to
     * AccountSafeFragment.
     */
    private String verifyType;
    private TextView bindTipView;
    private TextView sureButton;
    private SmsCodeView smsCodeView;


    @Override
    protected int getLayoutId() {
        // The type is read here rather than in onCreate, so it is set by the time the layout is
        // inflated and initContent runs.
        verifyType = getArguments().getString("type");
        return ResourceUtil.getLayoutId("ynew3_fragment_bind_new_mobile_verify_portrait");

    }

    @Override
    protected void initContent() {
        bindTipView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_bind_new_mobile_tip"));
        sureButton = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_sure"));
        customerServiceView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_mobile_sms_customer_service"));
        smsCodeView = (SmsCodeView) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_bind_phone_get_code"));
        // Counting down is switched on at once because the number comes from the stored login item
        // and needs no typing; onDestroyView switches it off again.
        smsCodeView.setCountDownEnable(true);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCodeValid()) {
                    submitVerifyCode();
                }
            }
        });

        // The customer-service link appears only in the change-password flow and opens the
        // password-reset web page in a WebviewActivity.
        if ("changePwdVerify".equals(verifyType)) {
            customerServiceView.setVisibility(View.VISIBLE);
            customerServiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsReporter.reportChangePasswordContactService();
                    WebviewActivity.launch(getActivity(), appId, "https://account.example/s/mgame/reset-password.html", "重置密码");
                }
            });
        }

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });

        smsCodeView.setCountButtonClickListener(new SmsCodeView.CountButtonClickListener() {
            @Override
            public void onCountButtonClick(DialogCallback callback) {
                // getMobile returns "" when there is no login item, so in that case a tap on the
                // code button sends no request.
                if (!TextUtils.isEmpty(getMobile())) {
                    AccountManager.getInstance().requestSmsCode(getMobile(), "6", callback, MobileVerifyFragment.this);
                }
            }
        });

        JLoginHistoryItem item = app.getLoginItem();
        if (item != null) {
            // The tip text is a format string with the stored mobile number filled in; without a
            // login item the layout's default text stays.
            bindTipView.setText(String.format(getResources().getString(ResourceUtil.getStringId("ynew3_tv_bind_new_mobile_verify_tip")), item.mobile));
        }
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
        return "changePwdVerify".equals(verifyType) ? "修改密码" : getResources().getString(ResourceUtil.getStringId("ynew3_title_verify_phone"));
    }

    @Override
    public void onDestroyView() {
        // Count-down is disabled before the parent tears the view down, which pairs with the
        // enable call in initContent.
        smsCodeView.setCountDownEnable(false);
        super.onDestroyView();
    }

    /**
     * 验证码及验证处理
     */
    private void submitVerifyCode() {
        JOwnedItem item = JOwnedItem.info(app.getLoginItem().uid);
        // The typed code is sent with the stored number; statistics are reported only for
        // "changePwdVerify", while the toasts show for every type.
        AccountManager.getInstance().verifySmsCode(getMobile(), getInputCode(), new DefaultCallback<String>() {
            @Override
            public void onFailure(Request request, IOException e) {
                if ("changePwdVerify".equals(verifyType))
                    StatsReporter.reportChangePasswordPhoneFail("修改密码验证手机异常");
                ToastHelper.showToast("验证失败");
            }

            @Override
            public void onResponse(Object response) {
                // A null response is routed through onFailure and counted as a failed
                // verification.
                if (response != null) {
                    if ("changePwdVerify".equals(verifyType))
                        StatsReporter.reportChangePasswordPhoneSuccess();
                    onVerifySuccess();
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int status, String errMsg, String plaintext) {
                if ("changePwdVerify".equals(verifyType))
                    StatsReporter.reportChangePasswordPhoneFail(errMsg);
                // The server's message is shown as it comes, unlike onFailure, which shows a fixed
                // text.
                ToastHelper.showToast(errMsg);
            }
        });

    }

    private boolean isCodeValid() {
        // Only the length is checked, after trimming: " 1234 " passes, while "123" and "12345" are
        // rejected with a toast and nothing is sent.
        if (getInputCode().length() != 4) {
            ToastHelper.showToast(getString(ResourceUtil.getStringId("ynew3_error_vericode")));
            return false;
        }
        return true;
    }

    /**
     * Picks the page after a verified code: no type goes to AccountSafeFragment, "changeBind" goes
     * to BindMobileFragment2 with the same arguments, and "changePwdVerify" goes to
     * ChangePasswordFragment2. "bind" and "changePwdBind" leave the page where it is.
     */
    private void onVerifySuccess() {
        if (TextUtils.isEmpty(verifyType)) {
            listener.navigateTo(AccountSafeFragment.class, null);
        } else {
            switch (verifyType) {
                case "changeBind":
                    listener.navigateTo(BindMobileFragment2.class, getArguments());
                    break;
                case "bind":
                    break;
                case "changePwdBind":
                    break;
                case "changePwdVerify":
                    listener.navigateTo(ChangePasswordFragment2.class, null);
                    break;
            }
        }
    }

    /**
     * Mirrors onVerifySuccess for the back button, except "changeBind" returns to
     * BindedMobileFragment2 and "changePwdVerify" returns to AccountSafeFragment.
     */
    private void navigateBack() {
        if (TextUtils.isEmpty(verifyType)) {
            listener.navigateTo(AccountSafeFragment.class, null);
        } else {
            switch (verifyType) {
                case "changeBind":
                    listener.navigateTo(BindedMobileFragment2.class, getArguments());
                    break;
                case "bind":
                    break;
                case "changePwdBind":
                    break;
                case "changePwdVerify":
                    listener.navigateTo(AccountSafeFragment.class, null);
                    break;
            }
        }
    }

    private String getMobile() {
        JLoginHistoryItem item = app.getLoginItem();
        return item != null ? item.mobile : "";
    }

    private String getInputCode() {
        return smsCodeView.getText().trim();
    }

    /**
     * The dialog cannot be cancelled and both its token and its image URL come from the stored
     * mobile number.
     */
    @Override
    public void showCaptcha() {
        ((PicCodeDialog) new PicCodeDialog(getActivity(), this)
                .setToken(getMobile())
                .setCancelable(false))
                .loadImage(CaptchaUrlBuilder.getInstance().buildUrl(getMobile()))
                .show();
    }

    @Override
    public void onSubmit(String code) {

    }

    @Override
    public void onImageClick(ImageView view) {
        // Tapping the picture reloads it from a freshly built captcha URL for the same number,
        // replacing the image in place.
        Picasso.with(view.getContext()).load(CaptchaUrlBuilder.getInstance().buildUrl(getMobile())).into(view);
    }
}
