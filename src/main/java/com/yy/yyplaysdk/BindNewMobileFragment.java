/*
 * Verifies the logged-in account's stored mobile number with an SMS code, then moves on according
 * to the "type" argument. The get-code button sends an SMS request of type "6" and passes this
 * fragment as the CaptchaCallback. Through that callback, showCaptcha opens a non-cancelable
 * picture-captcha dialog for the same mobile number. The confirm button accepts only a 4-character
 * code and then asks the server to verify it. navigateAfterVerify and navigateBack both route by
 * the page type stored during initViews.
 */
package com.yy.yyplaysdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.SmsCodeView;

import java.io.IOException;

import okhttp3.Request;

/**
 * 验证手机号
 */
public class BindNewMobileFragment extends BaseFragment implements PicCodeDialog.PicCodeListener, CaptchaCallback {

    private TextView tipText; //验证码提示
    private TextView confirmButton; //确定按钮
    private SmsCodeView smsCodeView; //验证码视图
    private String pageType; //页面类型

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_cp_mobile_verify");
    }

    @Override
    protected void initViews() {
        tipText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_bind_new_mobile_tip"));
        confirmButton = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_sure"));
        smsCodeView = (SmsCodeView) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_bind_phone_get_code"));
        // The countdown is turned on here and turned off again in onDestroyView.
        smsCodeView.setCountDownEnable(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCodeValid()) {
                    submitVerifyCode();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });

        //获取手机验证码
        smsCodeView.setCountButtonClickListener(new SmsCodeView.CountButtonClickListener() {
            @Override
            public void onCountButtonClick(DialogCallback dialogCallback) {
                // If no mobile is stored, the tap does nothing and no request or message is sent.
                if(!TextUtils.isEmpty(getMobile())) {
                    AccountManager.getInstance().requestSmsCode(getMobile(), "6", dialogCallback, BindNewMobileFragment.this);
                }
            }
        });
        //显示手机号
        JLoginHistoryItem loginHistoryItem = appObject.getLoginItem();
        // With no login item, the tip keeps its layout text.
        if (loginHistoryItem != null) {
            //提示语录
            tipText.setText(String.format(getResources().getString(ResourceUtil.getStringId("ynew3_tv_bind_new_mobile_verify_tip")), loginHistoryItem.mobile));
        }
        // getArguments() must not be null, so this fragment has to be opened with a Bundle. A
        // missing "type" key leaves pageType null, and the navigation methods treat that as empty.
        pageType = getArguments().getString("type");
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
        return getResources().getString(ResourceUtil.getStringId("ynew3_title_verify_phone"));
    }

    @Override
    protected int getRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onDestroyView() {
        smsCodeView.setCountDownEnable(false);
        super.onDestroyView();
    }

    private void submitVerifyCode() {
        JOwnedItem account = JOwnedItem.info(appObject.getLoginItem().uid);
        // Network failures show a fixed toast and server errors show the server's message. Only a
        // success response moves to the next page.
        AccountManager.getInstance().verifySmsCode(getMobile(), getInputCode(), new DefaultCallback<String>() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastHelper.showToast("验证失败");
            }

            @Override
            public void onResponse(Object response) {
                navigateAfterVerify();
            }

            @Override
            public void onReceivedError(int code, String message, String raw) {
                //通用错误
                ToastHelper.showToast(message);
            }
        });
    }

    /**
     * 验证码验证
     */
    private boolean isCodeValid() {
        // The code is trimmed before its length is checked. For example, " 1234 " passes, while
        // "123" or "12345" show the error toast.
        if (getInputCode().length() != 4) {
            ToastHelper.showToast(getString(ResourceUtil.getStringId("ynew3_error_vericode")));
            return false;
        }
        return true;
    }


    private void navigateAfterVerify() {
        // The emptiness check also guards the string switch below, which would throw on a null
        // value. A null or empty type opens AccountSecurityFragment. "changeBind" opens
        // BindMobileFragment with the same arguments, and "changePwdVerify" opens
        // ChangePasswordFragment. "bind", "changePwdBind" and any other value leave the page as it
        // is.
        if (TextUtils.isEmpty(pageType)) {
            fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
        } else {
            switch (pageType) {
                case "bind" :
                    break;
                case "changeBind" :
                    fragmentSwitcher.openFragment(BindMobileFragment.class, getArguments());
                    break;
                case "changePwdBind" :
                    break;
                case "changePwdVerify" :
                    fragmentSwitcher.openFragment(ChangePasswordFragment.class, null);
                    break;
            }
        }

    }
    /**
     * Uses the same routing as navigateAfterVerify, but "changeBind" returns to
     * BindedMobileFragment with the same arguments and "changePwdVerify" returns to
     * AccountSecurityFragment.
     */
    private void navigateBack() {
        if (TextUtils.isEmpty(pageType)) {
            fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
        } else {
            switch (pageType) {
                case "bind" :
                    break;
                case "changeBind" :
                    fragmentSwitcher.openFragment(BindedMobileFragment.class, getArguments());
                    break;
                case "changePwdBind" :
                    break;
                case "changePwdVerify" :
                    fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
                    break;
            }
        }
    }

    /**
     * 获取手机号
     */
    private String getMobile() {
        // Returns the empty string when no login item exists, and callers treat that as no number.
        String mobile = "";
        JLoginHistoryItem loginHistoryItem = appObject.getLoginItem();
        if (loginHistoryItem != null) {
            mobile = loginHistoryItem.mobile;
        }
        return mobile;
    }

    /**
     * 获取用户输入的验证码
     */
    private String getInputCode() {
        return smsCodeView.getText().trim();
    }

    /**
     * The mobile number serves both as the dialog token and as the key for the captcha URL. The
     * cast lets loadImage be chained after setCancelable.
     */
    @Override
    public void showCaptcha() {
        ((PicCodeDialog) new PicCodeDialog(getActivity(), this).setToken(getMobile()).setCancelable(false))
                .loadImage(CaptchaUrlBuilder.getInstance().buildUrl(getMobile())).show();
    }

    @Override
    public void onSubmit(String code) {

    }

    @Override
    public void onImageClick(ImageView imageView) {
        // Tapping the image loads a captcha from the URL for the same mobile into the same view.
        Picasso.with(imageView.getContext())
                .load(CaptchaUrlBuilder.getInstance().buildUrl(getMobile())) //图形验证码
                .into(imageView);
    }
}
