/*
 * Shows the account-and-password login screen and chooses between logging in with a saved cookie
 * and logging in with the typed password. initContent binds and wires the views. It fills the
 * account field from the first entry of loginModel.accounts. A modal dropdown built on the same
 * list lets the user pick a saved account or delete one. Login requests go to AccountManager,
 * which answers through captcha callbacks and through KVO events on the shared loginModel; these
 * events toggle the loading dialog, fill fields or close the activity. The KVO binder is rebuilt
 * on each onStart and released, together with the EventBus registration, in onDestroyView.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.loginregister.activity.WebviewActivity;
import com.yy.yyplaysdk.serversdk.fw.FwEventAnnotation;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.account.SourceState;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.ui.DropdownAccountView;
import com.yy.yyplaysdk.ui.PasswordView;

public class AccountLoginFragment extends BaseFragment2
        implements AccountAdapter.OnAccountSelectListener, PicCodeDialog.PicCodeListener, CaptchaCallback, DropdownAccountView.RightClickListener {
    private Button enterGameButton;
    private DropdownAccountView accountInput;
    private PasswordView passwordInput;
    private Button registerButton;
    private TextView agreementText;
    private TextView forgetPwdText;
    private AccountAdapter accountAdapter;
    private ListPopupWindow accountPopup;

    private TextView otherLoginText;
    private FcmStateObserver kvoBinder;

    /**
     * Time of the last enter-game click, ignored clicks included; read and written by the debounce
     * in setupListeners.
     */
    private long lastClickTime = 0;

    @Override
    public void onDestroyView() {
        // Releases the binder created in onStart so it no longer targets this fragment after its
        // views are gone.
        if (kvoBinder != null) {
            kvoBinder.release();
            kvoBinder = null;
        }
        captchaCode = null;
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        super.onDestroyView();
        // Pairs with the register in initContent, which base onCreateView calls only when the
        // session exists.
        EventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this fragment the login flow's captcha callback, so showCaptcha reaches it.
        AccountManager.getInstance().setAccountLoginPopPicListener(this);
        StatsReporter.reportAccountLoginPop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new binder is created on every start and tied to the account module's loginModel under
        // the name "LoginState"; the one of the previous start is released first.
        if (kvoBinder != null) {
            kvoBinder.release();
        }
        kvoBinder = new FcmStateObserver(this);
        kvoBinder.observe("LoginState", app.getViewStates().loginModel);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_activity_account_login_vertical");
    }

    @Override
    protected void initContent() {
        // Order matters: setupListeners creates accountAdapter, and initAccountPopup in
        // setupOtherLogin then sets it as the popup adapter.
        bindViews();
        setupListeners();
        setupOtherLogin();
        EventBus.register(this);
    }

    protected void bindViews() {
        // 头部Logo和标题已在基类处理
        enterGameButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_enter_game"));
        accountInput = (DropdownAccountView) rootView.findViewById(ResourceUtil.getViewId("ynew3_dropdownaccountview"));
        passwordInput = (PasswordView) rootView.findViewById(ResourceUtil.getViewId("ynew3_passwordview"));
        registerButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_register_account"));
        agreementText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_service_agreement"));
        forgetPwdText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_forget_pwd"));
        otherLoginText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_account_login_other"));
    }

    protected void setupListeners() {
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                // Debounce: a click less than 1000 ms after the previous one is dropped but still
                // moves lastClickTime, so a steady run of quick taps stays ignored; e.g. taps at
                // 0, 800, 1500 and 2600 ms try to log in only at 0 and 2600.
                if (clickTime - lastClickTime < 1 * 1000) {
                    lastClickTime = clickTime;
                    return;
                }
                lastClickTime = clickTime;
                // Stops here when either field fails its own validity check.
                if (!canLogin()) {
                    return;
                }
                doLogin();
            }
        });
        accountInput.setRightClickListener(this);

        // The adapter gets the loginModel's accounts list; refreshAccountList only notifies it and
        // does not rebuild it.
        accountAdapter = new AccountAdapter(getActivity(), app.getViewStates().loginModel.accounts, this);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == agreementText) { //服务协议
                    WebviewActivity.launch(getActivity(), appId, "http://sdk.example/s/mgame/user-agreement.html", "服务协议");
                } else if (v == registerButton) { //帐号注册
                    StatsReporter.reportAccountRegisterClick();
                    //进入注册流程
                    listener.navigateTo(AccountRegisterFragment.class, null);
                } else if (v == forgetPwdText) { //忘记密码
                    listener.navigateTo(ForgetPasswordFragment.class, null);

                    StatsReporter.reportForgotPasswordClick();
                }
            }
        };
        agreementText.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        forgetPwdText.setOnClickListener(clickListener);

        // Prefills from the first history entry only; a null or empty list leaves both fields as
        // the layout has them.
        if (app.getViewStates().loginModel.accounts != null && !app.getViewStates().loginModel.accounts.isEmpty()) {
            JLoginHistoryItem item = app.getViewStates().loginModel.accounts.get(0);
            if (item != null) {
                // Watchers are detached around setText so the views' text watchers do not react to
                // this programmatic fill.
                accountInput.removeWatcher();
                accountInput.getEditText().setText("" + item.account);
                accountInput.reattachWatcher();
                passwordInput.removeWatchers();
                // 有cookie时填入占位密码
                if (item.cookie != null && item.cookie.length() > 0) {
                    passwordInput.getEditText().setText("E_O_0_");
                } else {
                    passwordInput.getEditText().setText("");
                }
                passwordInput.reattachWatchers();
            }
        }
    }

    protected void setupOtherLogin() {
        initAccountPopup();

        otherLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.navigateTo(LoginChooserFragment.class, null);
            }
        });
    }

    private void initAccountPopup() {
        // The popup anchors under the account field and shows the same adapter as the
        // saved-account list; it is opened from onRightClick.
        accountPopup = new ListPopupWindow(getActivity(), null, ResourceUtil.getStyleId("ynew3_list_popup_window_style"));
        accountPopup.setAdapter(accountAdapter);
        accountPopup.setAnchorView(accountInput);
        accountPopup.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId("ynew3_account_list_border")));
        accountPopup.setModal(true);
        accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final JLoginHistoryItem item = (JLoginHistoryItem) parent.getAdapter().getItem(position);
                final String account = item.account;
                //设置选中的login name
                accountInput.removeWatcher();
                passwordInput.removeWatchers();
                accountInput.getEditText().setText(account);
                // Same fill rule as the prefill in setupListeners: a cookie gives a placeholder
                // password, no cookie leaves it empty; errors from an earlier attempt are cleared
                // too.
                if (item.cookie != null && item.cookie.length() > 0) {
                    passwordInput.getEditText().setText("E_O_0_");
                } else {
                    passwordInput.getEditText().setText("");
                }
                accountInput.getEditText().setError(null);
                passwordInput.getEditText().setError(null);
                accountInput.reattachWatcher();
                passwordInput.reattachWatchers();
                accountPopup.dismiss();
                // Passes the chosen row index to the adapter after the popup is closed.
                accountAdapter.setSelectPosition(position);
            }
        });
    }

    private BaseDialog confirmDialog;

    /**
     * Called by AccountAdapter for a saved account. It shows a confirmation dialog. The dialog's
     * onCancel handler closes the dropdown, removes the account by uid under this appId and
     * refreshes the list. Its onConfirm handler is empty.
     */
    @Override
    public void onAccountSelected(final JLoginHistoryItem item) {
        //弹出对话框，确认是否删除帐号相关信息
        confirmDialog = TitledMessageDialog.create(getActivity(),
                getResources().getString(ResourceUtil.getStringId("ynew3_delete_account_tip_title")),
                getResources().getString(ResourceUtil.getStringId("ynew3_delete_account_tip_message")),
                "取消", "确定", new DialogClickListener() {
                    @Override
                    public void onCancel() {
                        if (accountPopup != null && accountPopup.isShowing()) {
                            accountPopup.dismiss();
                        }
                        AccountManager.getInstance().removeAccount(appId, item.uid);
                        refreshAccountList();
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
        confirmDialog.show();
    }

    /**
     * The password view is consulted only after the account passes, so both must be valid to log
     * in.
     */
    private boolean canLogin() {
        boolean check = accountInput.isValid();
        if (check) {
            check = check & passwordInput.isInputValid();
        }
        return check;
    }

    /**
     * True when either view reports an edit; doLogin then skips the cookie path and uses the typed
     * password.
     */
    private boolean isInputEdited() {
        return accountInput.isComplete() || passwordInput.isInvalidLength();
    }

    private void doLogin() {
        if (!isInputEdited()) {
            // Cookie login needs an unedited form and a history entry whose account equals the
            // typed text and whose cookie is non-empty; the first such entry in list order is
            // used.
            for (JLoginHistoryItem historyItem : app.getViewStates().loginModel.accounts) {
                if (accountInput.getText().equals(historyItem.account) && !TextUtils.isEmpty(historyItem.cookie)) {
                    loginWithCookie(historyItem);
                    return;
                }
            }
        }
        // 没有可用的历史登录记录，使用密码登录
        String captcha = null;
        // A captcha stored by onSubmit is sent only if it is exactly 6 characters; any other
        // length, e.g. 4, sends null instead.
        if (captchaCode != null && captchaCode.length() == 6) {
            captcha = captchaCode;
        }
        loginWithPassword(accountInput.getText(), passwordInput.getText(), captcha);
    }

    private void loginWithPassword(String user, String password, String code) {
        // When either field is empty, nothing is sent and no loading dialog appears.
        if (user.length() > 0 && password.length() > 0) {
            DialogManager.getInstance().showLoading(getActivity(), "正在登录，请稍候");
            AccountManager.getInstance().loginWithAccount(user, password, code);
        }
    }

    private void loginWithCookie(JLoginHistoryItem cookieItem) {
        DialogManager.getInstance().showLoading(getActivity(), "正在登录，请稍候");
        // Sends the whole history entry, tagged as a cookie login from the account login page.
        AccountManager.getInstance().loginWithOwnedAccount(appId, cookieItem, LoginType.LoginType_Cookie, SourceState.AccountLoginPage);
    }

    @Override
    public void onRightClick() {
        // Refreshes before showing so the list reflects accounts removed since it was last opened.
        refreshAccountList();
        accountPopup.show();
    }

    @Override
    public void onEditTextEmpty() {
        // Clears the password, which also removes a cookie placeholder left by a prefill.
        passwordInput.getEditText().setText("");
    }

    @Override
    public void showCaptcha() {
        //清除密码，弹出验证码
        passwordInput.getEditText().setText("");
        requestCaptcha();
    }

    private String captchaCode;

    private void requestCaptcha() {
        // The dialog cannot be cancelled by the user. Its token and image URL both come from the
        // current account text.
        PicCodeDialog dlg = new PicCodeDialog(getActivity(), this);
        dlg.setToken(accountInput.getText());
        dlg.setCancelable(false);
        String captchaUrl = CaptchaUrlBuilder.getInstance().buildUrl(accountInput.getText());
        dlg.loadImage(captchaUrl).show();
    }

    @Override
    public void onImageClick(ImageView iv) {
        // A tap on the image loads a new one from a URL built again from the current account text.
        Picasso.with(iv.getContext())
                .load(CaptchaUrlBuilder.getInstance().buildUrl(accountInput.getText()))
                .into(iv);
    }

    @Override
    public void onSubmit(String code) {
        // Only stores the code; the next doLogin sends it, and this method starts no login itself.
        captchaCode = code;
    }

    private void refreshAccountList() {
        accountAdapter.notifyDataSetChanged();
    }

    /// kvo
    @KvoAnnotation(name = "show", targetClass = AccountLoginModel.class, flag = 1)
    public void onShowStateChanged(Kvo.KvoEvent event) {
        // Only an explicit false closes the screen; null and true change nothing.
        Boolean value = event.valueAs(Boolean.class);
        if (value != null && !value) {
            // 关闭时需要去掉loading
            DialogManager.getInstance().dismissLoading();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @KvoAnnotation(name = "showView", targetClass = AccountLoginModel.class, flag = 1)
    public void onViewChanged(Kvo.KvoEvent e) {
        // A missing value defaults to 1. Value 1 hides the keyboard and 2 dismisses the loading
        // dialog. Afterwards the field is reset to 0, which neither branch handles. If value 1
        // arrives without an activity, the method returns before that reset.
        Integer newValue = e.valueOrDefault(Integer.class, 1);
        if (newValue != null) {
            if (newValue == 1) {
                if (getActivity() == null) {
                    return;
                }
                ViewUtils.hideKeyboard(getActivity());
            } else if (newValue == 2) {
                // 确保原有的loading关闭
                DialogManager.getInstance().dismissLoading();
            }
            app.getViewStates().loginModel.setValue("showView", 0);
        }
    }

    @KvoAnnotation(name = "inputAccount", targetClass = AccountLoginModel.class, flag = 1)
    public void onAccountChanged(Kvo.KvoEvent e) {
        Logger.debug(this, "onAccountChanged");
        String value = e.valueAs(String.class);
        // Null or empty values are ignored, so this event can set the account field but never
        // clear it.
        if (!TextUtils.isEmpty(value)) {
            accountInput.removeWatcher();
            accountInput.getEditText().setText(value);
            accountInput.reattachWatcher();
        }
    }

    @KvoAnnotation(name = "inputPwd", targetClass = AccountLoginModel.class, flag = 1)
    public void onPwdChanged(Kvo.KvoEvent e) {
        Logger.debug(this, "onPwdChanged");
        String value = e.valueAs(String.class);
        if (!TextUtils.isEmpty(value)) {
            // Same rules as onAccountChanged: empty values are skipped and watchers stay detached
            // during the write.
            passwordInput.removeWatchers();
            passwordInput.getEditText().setText(value);
            passwordInput.reattachWatchers();
        }
    }

    @KvoAnnotation(name = "notifyDataSetChange", targetClass = AccountLoginModel.class, flag = 1)
    public void onDataSetChange(Kvo.KvoEvent e) {
        refreshAccountList();
    }

    @FwEventAnnotation(name = "ClearPwdText", threadMode = 1)
    public void clearPwdText(EventBus.ActionBuilder actionBuilder) {
        // passwordInput is null until bindViews runs, hence the check; the loading dialog is
        // dismissed either way.
        DialogManager.getInstance().dismissLoading();
        if (passwordInput != null) {
            passwordInput.getEditText().setText("");
        }
    }
}
