/*
 * Binds a phone number to the logged-in account. The user enters a phone, requests an SMS code,
 * which may first call showCaptcha for an image captcha, and submits both through
 * AccountManager.bindMobile. fromPage and bindType come from the fragment arguments and steer
 * which stats event is reported, the tips text, the title bar color, whether a back button shows,
 * and where onBindFinished goes after success. The current account's guest flag is read before the
 * owned account is updated, and it chooses between the upgrade dialogs and plain navigation. The
 * fragment registers with EventBus in initContent and unregisters in onDestroyView, so
 * guestAccountUpgrade events arrive only while the view exists.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.model.DefaultModel;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.fw.FwEventAnnotation;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.PhoneInputView;
import com.yy.yyplaysdk.ui.SmsCodeView;

import java.io.IOException;

import okhttp3.Request;

/**
 * 绑定手机
 */
public class BindMobileFragment2 extends BaseFragment2 implements PicCodeDialog.PicCodeListener, CaptchaCallback {
    private PhoneInputView phoneInput;
    private SmsCodeView smsCodeView;
    private Button bindButton;
    private TextView errorView;
    private TextView tipsView;
    /**
     * Origin of the screen. "login" and "pay" are matched ignoring case, and anything else counts
     * as a plain bind.
     */
    private String fromPage;
    /**
     * Bind mode. "changeBind" is matched ignoring case and "changePwdBind" exactly, while null or
     * empty sends onBindFinished down its first branch.
     */
    private String bindType;

    @Override
    protected int getLayoutId() {
        // Both fields are filled here as a side effect, so every origin and mode check reads null
        // until the layout id has been requested. The fragment needs an arguments Bundle, or
        // getArguments() returns null here.
        fromPage = getArguments().getString("intent_key_bind_phone_from");
        bindType = getArguments().getString("type");
        return ResourceUtil.getLayoutId("ynew3_fragment_bind_mobile_portrait");
    }

    private boolean isLoginFrom() {
        // The constant is the receiver, so a null fromPage yields false instead of throwing; the
        // same holds for the two checks below.
        return "login".equalsIgnoreCase(fromPage);
    }

    private boolean isPayFrom() {
        return "pay".equalsIgnoreCase(fromPage);
    }

    private boolean isChangeBind() {
        return "changeBind".equalsIgnoreCase(bindType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        EventBus.register(this);
        tipsView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_bindmobiletips"));
        phoneInput = (PhoneInputView) rootView.findViewById(ResourceUtil.getViewId("ynew3_edittext_bind_mobile_phone"));
        smsCodeView = (SmsCodeView) rootView.findViewById(ResourceUtil.getViewId("ynew3_edittext_bind_mobile_vericode"));
        bindButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_sure"));
        errorView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_bind_error"));
        // Starts hidden; showError shows or hides it later.
        errorView.setVisibility(View.GONE);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    bindPhone();
                }
            }
        });

        smsCodeView.setCountButtonClickListener(new SmsCodeView.CountButtonClickListener() {
            @Override
            public void onCountButtonClick(DialogCallback callback) {
                // A code is requested only for a phone the input view accepts. This fragment is
                // passed as the CaptchaCallback, which is how showCaptcha can be reached.
                if (phoneInput.isInputValid()) {
                    AccountManager.getInstance().requestSmsCode(phoneInput.getText(), "2", callback, BindMobileFragment2.this);
                }
            }
        });

        phoneInput.setListener(new PhoneInputView.PhoneInputListener() {
            @Override
            public void onToggleValid(CharSequence content) {
                // The countdown button is enabled only for a valid phone of at least 11
                // characters, so a 10-character entry keeps it disabled even if the input view
                // accepts it.
                smsCodeView.setCountDownEnable(phoneInput.isInputValid() && (content.length() >= 11));
            }

            @Override
            public void onEditTextEmpty() {
                // Clearing the phone also clears the typed code and stops the countdown, so a code
                // typed for the old number is not left behind.
                smsCodeView.getEditText().setText("");
                smsCodeView.setCountDownEnable(false);
            }
        });

        // backText and closeButton come from the base fragment and may be absent, hence the null
        // checks. Back always returns to the account safety screen.
        if (backText != null) {
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.navigateTo(AccountSafeFragment.class, null);
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 上报关闭
                    if (isLoginFrom()) {
                        StatsReporter.reportBindPhoneClose();
                    } else if (isPayFrom()) {
                        StatsReporter.reportBindPhonePayCancel();
                    }
                    // Only the login and pay origins are reported; every origin then closes.
                    closeSelf();
                }
            });
        }

        phoneInput.getEditText().setHint(ResourceUtil.getStringId("ynew3_tv_bind_mobile_hint"));
        // "changePwdBind" is tested first and case-sensitively, so it wins over a pay origin.
        // Every remaining case gets the generic tips.
        if ("changePwdBind".equals(bindType)) {
            tipsView.setText(ResourceUtil.text(getActivity(), "ynew3_modify_phone_pre"));
        } else if (isPayFrom()) {
            tipsView.setText(ResourceUtil.text(getActivity(), "ynew3_phone_pay_bind_tips"));
        } else {
            tipsView.setText(ResourceUtil.text(getActivity(), "ynew3_phone_bind_tips"));
        }

        //不同路线标题色处理，没有额外背景的需要修改背景色
        if (isLoginFrom()) { // 上报 开始
            // titleBar may be null. For login and pay origins it is made transparent and the pop
            // event is reported, while other origins keep the default title bar and report
            // nothing.
            if (null != titleBar) {
                titleBar.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId("ynew3_color_transparent")));
            }
            StatsReporter.reportBindPhonePop();
        } else if (isPayFrom()) {
            if (null != titleBar) {
                titleBar.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId("ynew3_color_transparent")));
            }
            StatsReporter.reportBindPhonePayPop();
        }
    }

    @Override
    protected boolean hasBackButton() {
        // The back button is hidden when the screen was opened from login or pay, the origins
        // whose close button reports its own stats.
        return !isLoginFrom() && !isPayFrom();
    }

    @Override
    protected String getTitle() {
        return getResources().getString(ResourceUtil.getStringId("ynew3_title_bind_phone"));
    }

    @Override
    public void onDestroyView() {
        // Stops the SMS countdown and drops the EventBus registration before the base class tears
        // down the view.
        smsCodeView.setCountDownEnable(false);
        EventBus.unregister(this);
        super.onDestroyView();
    }

    private void bindPhone() {
        // uid and cookie come from the stored owned record for the current login uid, and its guid
        // is reused when the returned user is saved.
        JOwnedItem ownedInfo = JOwnedItem.info(app.getLoginItem().uid);
        // Phone and code are sent trimmed, the same values validateInput checked.
        AccountManager.getInstance().bindMobile(ownedInfo.uid+"", ownedInfo.cookie, getPhone(), getVeriCode(), new DefaultCallback<User>() {
            @Override
            public void onFailure(Request request, IOException e) {
                //上报异常处理
                if (isLoginFrom()) {
                    // Origin is checked before mode, so a login or pay origin is reported under
                    // that origin even with bindType "changeBind". A transport failure is only
                    // reported, and nothing is written to errorView.
                    StatsReporter.reportBindPhoneSubmitFail("登录绑定手机异常");
                } else if (isPayFrom()) {
                    StatsReporter.reportBindPhonePaySubmitFail("支付绑定手机异常");
                } else if (isChangeBind()) {
                    StatsReporter.reportBindPhonePageBindNewFail("绑定新手机异常");
                } else {
                    StatsReporter.reportBindPhonePageSubmitFail("绑定手机异常");
                }
            }

            @Override
            public void onResponse(Object obj) {
                if (obj != null) {
                    // The response is cast to a DefaultModel whose data is taken as the updated
                    // User.
                    User user = (User) ((DefaultModel) obj).getData();
                    // Guest state is read before updateOwnedAccount stores the returned user.
                    JLoginHistoryItem loginHistoryItem = AccountManager.getInstance().getCurrentAccount(appId);
                    boolean isGuest = false;
                    if (loginHistoryItem != null) {
                        isGuest = loginHistoryItem.isGuest();
                    }
                    if (isLoginFrom()) {
                        StatsReporter.reportBindPhoneSubmitSuccess();
                    } else if (isPayFrom()) {
                        StatsReporter.reportBindPhonePaySubmitSuccess();
                    } else if (isChangeBind()) {
                        StatsReporter.reportBindPhonePageBindNewSuccess();
                    } else {
                        StatsReporter.reportBindPhonePageSubmitSuccess();
                    }
                    // Saves the returned user against the owned record's guid before the post-bind
                    // navigation runs.
                    AccountManager.getInstance().updateOwnedAccount(user, ownedInfo.guid);
                    onBindFinished(isGuest);
                } else {
                    // A null body is handled like a transport failure and goes through the same
                    // reporting chain.
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String msg, String body) {
                //上报异常处理
                if (isLoginFrom()) {
                    StatsReporter.reportBindPhoneSubmitFail(msg);
                } else if (isPayFrom()) {
                    StatsReporter.reportBindPhonePaySubmitFail(msg);
                } else if (isChangeBind()) {
                    StatsReporter.reportBindPhonePageBindNewFail(msg);
                } else {
                    StatsReporter.reportBindPhonePageSubmitFail(msg);
                }
                // The server message is both reported and shown; an empty msg hides the error line
                // instead.
                showError(msg);
            }
        });
    }

    private boolean validateInput() {
        boolean valid = false;
        // Checks run in order and only the first failure is shown, so an invalid phone masks a bad
        // code.
        if (!PhoneNumberChecker.isValid(getPhone())) {
            showErrorRes(ResourceUtil.getStringId("ynew3_error_phone_number_is_illeagel"));
        } else if (getVeriCode().length() != 4) {
            showErrorRes(ResourceUtil.getStringId("ynew3_error_vericode"));
        } else {
            valid = true;
        }
        return valid;
    }

    private void showErrorRes(int errorRes) {
        CharSequence errors = getResources().getText(errorRes);
        showError(errors);
    }


    private void showError(CharSequence error) {
        // Null or empty text hides and clears the line, so the same method also resets the error.
        if (TextUtils.isEmpty(error)) {
            errorView.setVisibility(View.GONE);
            errorView.setText("");
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
        }
    }

    private void onBindFinished(boolean isGuest) {
        // A null or empty bindType takes this branch, which also keeps the String switch below
        // from ever being reached with null, where it would throw.
        if (TextUtils.isEmpty(bindType)) {
            if (isGuest) {
                // When the next-step flag is already set, the dialog's cancel action closes and
                // sets the flag again. Otherwise the dialog text names the bound phone and its
                // cancel action only closes.
                if (GuestStateStore.getInstance().isNextStepShown()) {
                    ConfirmDialog.create(getActivity(), new DialogClickListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            closeSelf();
                            GuestStateStore.getInstance().setNextStepShown(true);
                        }
                    }, "我知道了，下一步").show();
                } else {
                    ConfirmDialog.create(getActivity(), new DialogClickListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            closeSelf();
                        }
                    }, "确定", "游客账号升级成功！后续请使用手机号" + getPhone() + "登录游戏").show();
                }
            } else {
                // A non-guest in the default mode returns to the account safety screen.
                listener.navigateTo(AccountSafeFragment.class, null);
            }
        } else {
            switch (bindType) {
                case "changePwdBind":
                    //修改密码时绑定手机
                    Bundle bundle = new Bundle();
                    // The "changePwdBind" mode is passed on in a new Bundle under the same "type"
                    // key.
                    bundle.putString("type", "changePwdBind");
                    listener.navigateTo(ChangePasswordFragment2.class,bundle);
                    break;
                default:
                    // For any other mode, a guest gets a dialog that returns to account safety on
                    // cancel. A non-guest closes at once if the next-step flag is set, and
                    // otherwise gets the same kind of dialog.
                    if (isGuest) {
                        ConfirmDialog.create(getActivity(), new DialogClickListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {
                                listener.navigateTo(AccountSafeFragment.class,null);
                            }
                        }, "确定").show();
                    } else {
                        if (GuestStateStore.getInstance().isNextStepShown()) {
                            closeSelf();
                            GuestStateStore.getInstance().setNextStepShown(true);
                        } else {
                            ConfirmDialog.create(getActivity(), new DialogClickListener() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    listener.navigateTo(AccountSafeFragment.class, null);
                                }
                            }, "确定").show();
                        }
                    }
                    break;
            }
        }
    }

    private String getPhone() {
        return phoneInput.getText().trim();
    }

    private String getVeriCode() {
        return smsCodeView.getText().trim();
    }

    @Override
    public void showCaptcha() {
        // Non-cancelable captcha dialog keyed by the current phone, with its image URL built from
        // the same phone.
        PicCodeDialog picDialog = (PicCodeDialog) new PicCodeDialog(getActivity(), this).setToken(getPhone()).setCancelable(false);
        picDialog.loadImage(CaptchaUrlBuilder.getInstance().buildUrl(getPhone())).show();
    }

    @Override
    public void onImageClick(ImageView imageView) {
        // Tapping the image reloads it from a freshly built URL for the phone now in the input.
        Picasso.with(imageView.getContext())
                .load(CaptchaUrlBuilder.getInstance().buildUrl(getPhone()))
                .into(imageView);
    }

    @Override
    public void onSubmit(String captcha) {

    }


    /**
     * 游客账号升级事件：非游客提示消息，游客弹出升级提示框
     */
    @FwEventAnnotation(name = "guestAccountUpgrade", threadMode = 1)
    public void guestAccountUpgrade(EventBus.ActionBuilder actionBuilder) {
        boolean isGuest = false;
        // Guest state is read when the event arrives. A non-guest gets the event's String payload
        // as a toast, skipped when it is empty.
        JLoginHistoryItem loginHistoryItem = AccountManager.getInstance().getCurrentAccount(appId);
        if (loginHistoryItem != null) {
            isGuest = loginHistoryItem.isGuest();
        }
        if (!isGuest) {
            String msg = actionBuilder.get(String.class);
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showToast(msg);
            }
        } else {
            GuestUpgradeDialog dialog = new GuestUpgradeDialog(getActivity());
            dialog.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the upgrade dialog opens the account upgrade screen.
                    listener.navigateTo(AccountUpgradeFragment2.class, null);
                }
            }).show();
        }
    }
}
