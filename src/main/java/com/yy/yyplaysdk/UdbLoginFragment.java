/*
 * Account-and-password login screen for the UDB service that prefills the most recent account,
 * offers a dropdown of this app's past logins, and chooses between ticket login with a saved
 * history item and plain password login. The passwordChanged flag ties these together: the text
 * watcher sets it on any password change, code that fills the password on purpose resets it
 * afterwards, and doLogin uses the ticket path only while it is false and the account text still
 * matches lastLoginItem. UDB verification callbacks reuse one identify-code dialog, and a
 * login-fail event clears the password.
 */
package com.yy.yyplaysdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.yy.yyplaysdk.loginregister.UDBService;
import com.yy.yyplaysdk.loginregister.UdbLoginType;
import com.yy.yyplaysdk.loginregister.browser.WebWindow;
import com.yy.yyplaysdk.serversdk.fw.FwEventAnnotation;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.ui.UdbDropdownAccountView;

public class UdbLoginFragment extends BaseFragment2 implements AccountAdapter.OnAccountSelectListener, LoginListener, UdbDropdownAccountView.RightClickListener {

    private UdbDropdownAccountView accountView;
    private EditText passwordEdit;
    private Button loginButton;
    private Button registerButton;
    private Button forgetPasswordButton;
    private IdentifyCodeDialog identifyCodeDialog;
    //用于下拉列表
    private ListPopupWindow accountPopup;
    private AccountAdapter accountAdapter;
    private ImageView clearButton;

    private JLoginHistoryItem lastLoginItem; //保存要登录的用户的最近登录历史记录
    private boolean passwordChanged = false; //用户输入过密码，说明用户帐号密码不匹配于lastLoginItem
    /**
     * Time of the last accepted register click, in milliseconds, used to debounce that button.
     */
    private long lastClickTime = 0L;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_udb_login_vertical");
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected void initContent() {
        super.initContent();

        bindViews();
        setListeners();
        initData();
    }

    //绑定view
    private void bindViews() {
        accountView = (UdbDropdownAccountView) rootView.findViewById(ResourceUtil.getViewId("ynew3_dropdownaccountview"));
        passwordEdit = (EditText) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_password"));
        loginButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_udb_login"));
        registerButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_udb_register"));
        forgetPasswordButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_forget_password"));
        clearButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_cleanpassword"));
        // The clear icon starts hidden and is then toggled by the password watcher.
        clearButton.setVisibility(View.GONE);
    }

    //设置事件监听
    private void setListeners() {
        // Registers this fragment as the UDB service's listener so its verification callbacks
        // arrive at onResult and onLogin.
        UDBService.INSTACNE.setUdbListener(this);
        accountView.setRightClickListener(this);

        // 用户输入了密码
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 输入时，检查输入框是否为空
            @Override
            public void afterTextChanged(Editable s) {
                // Any change, including programmatic setText calls, marks the password as edited;
                // code that fills it on purpose must reset the flag after the call.
                passwordChanged = true;
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLoginInput()) {
                    doLogin();
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        //点击注册
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeNow = System.currentTimeMillis();
                // For example, a click at 5000 ms is accepted, one at 5600 ms is ignored without
                // moving lastClickTime, and one at 6100 ms goes through.
                if (timeNow - lastClickTime < 1000) {
                    // 处于1000ms内，连续点击，不处理，防止弹出两次注册界面
                    return;
                } else {
                    lastClickTime = timeNow;// 记录上一次点击注册按钮的时间，用于防止多次点击
                }

                //跳转到注册界面
                if (listener != null) {
                    listener.navigateTo(UdbRegisterFragment.class, null);
                }
            }
        });
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebWindow.launch(getActivity(), appId, "https://password.example/p/pwd/fgt/mnew/index.do?appid=APP_ID");
            }
        });
        //监控udb登录，以便登录失败时清空密码
        EventBus.register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the EventBus registration in setListeners so the destroyed fragment stops
        // receiving login-fail events.
        EventBus.unregister(this);
    }

    //通知密码不正确
    @FwEventAnnotation(name = "UdbLoginFail", threadMode = 1)
    public void udbLoginFail(EventBus.ActionBuilder actionBuilder) {
        // Hides the loading dialog shown by doLogin.
        DialogManager.getInstance().hideLoading();//收到广播时，关闭登录提示框。
        if (passwordEdit != null) {
            passwordEdit.setText("");
            // With the flag set, the next attempt takes password login instead of ticket login.
            passwordChanged = true;
        }
    }


    //初始化数据
    private void initData() {
        accountView.getEditText().setHint(ResourceUtil.getStringId("ynew3_udb_account_hint"));
        initAccountPopup();
        refreshAccountAdapter();
        fillLastAccount();
        // Reset after fillLastAccount because its setText calls trip the watcher; without this the
        // prefilled account could never use ticket login.
        passwordChanged = false;
    }

    //获取最近一次登录的帐号及密码
    private void fillLastAccount() {
        // This local variable shadows the field, which is assigned only at the end, when a history
        // item exists.
        JLoginHistoryItem lastLoginItem = AccountManager.getInstance().findLatestAccount(appId);
        if (lastLoginItem != null) {
            accountView.getEditText().setText(lastLoginItem.account);
            // The marker text is shown only for a saved cookie and a login name that is not a
            // phone number; it gives the field content, so checkLoginInput accepts it.
            if ((lastLoginItem.cookie != null && lastLoginItem.cookie.length() > 0)) {
                if (!PhoneNumberChecker.isValid(lastLoginItem.loginName)) {
                    //当要登录的帐号非手机号，密码填写为E_O_0_
                    passwordEdit.setText("E_O_0_");
                } else {
                    //当要登录的帐号为手机号时，不保存有效时间内的密码
                    passwordEdit.setText("");
                }
            } else {
                passwordEdit.setText("");
            }
            this.lastLoginItem = lastLoginItem;
        }
    }

    //刷新下拉列表
    private void refreshAccountAdapter() {
        // A fresh adapter is built from the history query on each call, so deletions and new
        // logins appear in the list.
        accountAdapter = new AccountAdapter(getActivity(), LoginHistoryQuery.queryByGame(appId), this);
        accountPopup.setAdapter(accountAdapter);
    }

    //初始化下拉列表
    private void initAccountPopup() {
        accountPopup = new ListPopupWindow(getActivity(), null, ResourceUtil.getAttrId("ynew3_list_popup_window_style"));
        // Anchored to the account field so the list drops down beneath it.
        accountPopup.setAnchorView(accountView.getEditText());
        Drawable dropdownBackground = getResources().getDrawable(ResourceUtil.getDrawableId("ynew3_account_list_border"));
        accountPopup.setBackgroundDrawable(dropdownBackground);
        accountPopup.setModal(true);
        accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JLoginHistoryItem item = (JLoginHistoryItem) parent.getAdapter().getItem(position);
                accountView.getEditText().setText(item.account);
                // Items without a cookie leave lastLoginItem untouched, and clearing the password
                // marks it changed, so doLogin then takes the password path.
                if ((item.cookie != null && item.cookie.length() > 0)) {
                    //当帐号有保存密码时，则显示E_O_0_
                    passwordEdit.setText("E_O_0_");
                    // Order matters: setText above sets passwordChanged through the watcher, so
                    // the flag is cleared only after it.
                    lastLoginItem = item;
                    passwordChanged = false;
                } else {
                    //当密码未保存时，则无密码显示
                    passwordEdit.setText("");
                }
                accountPopup.dismiss();
            }
        });
    }

    //用户请求登录，向UDBService发出登录请求，等待回调
    private void doLogin() {
        DialogManager.getInstance().showLoading(getActivity(), "正在登录，请稍候");
        //当最近一次登录记录的帐号和密码与当前登录的帐号和密码一致的时候，走ticket登录模式
        if (lastLoginItem != null && isLastAccountUnchanged()) {
            TicketLoginRequest request = new TicketLoginRequest();
            request.login(appId, lastLoginItem);
        } else { //否则，走正常登录逻辑
            // Sends whatever the two fields hold, with both trailing arguments left null.
            UDBService.INSTACNE.loginWithPassword(
                    appId,
                    accountView.getText(),
                    passwordEdit.getText().toString(),
                    null,
                    null);
        }
    }

    /*
    当用户名，密码都没有发生更改的时候，使用Ticket模式登录
     */
    private boolean isLastAccountUnchanged() {
        // Dereferences lastLoginItem, so callers must check it for null first, as doLogin does.
        return accountView.getText().equals(lastLoginItem.account) && !passwordChanged;
    }

    //检查用户密码输入的合法性
    private boolean checkLoginInput() {
        boolean result = false;
        // The account is checked before the password, so only the first missing field is reported.
        if (accountView.getEditText().length() <= 0) {
            ToastHelper.showToast("YY号不能为空");
        } else if (passwordEdit.getText().length() <= 0) {
            ToastHelper.showToast("YY密码不能为空");
        } else {
            result = true;
        }

        return result;
    }

    //UDB回调验证码
    @Override
    public void onResult(String picId, byte[] data) {
        // The dialog is created on first use and reused for later callbacks.
        if (identifyCodeDialog == null) {
            identifyCodeDialog = new IdentifyCodeDialog(getActivity(), appId);
        }
        identifyCodeDialog.setYYaccount(accountView.getText());
        identifyCodeDialog.setYYpassword(passwordEdit.getText().toString());
        identifyCodeDialog.setPicId(picId);
        identifyCodeDialog.setPicData(data);
        identifyCodeDialog.setType(UdbLoginType.YY_ACK_TYPE_PIC);
        // Fields are set before the visibility check, so a callback while the dialog is open
        // updates the data it holds instead of opening a second dialog.
        if (!identifyCodeDialog.isShowing()) {
            identifyCodeDialog.show();
        }
    }

    /*
        UDB回调用户帐号，密码信息
         */
    @Override
    public void onLogin(UdbLoginType type, String yyAccount, String yyPassword) {
        // Same reuse as onResult, but it carries the account, password and verification type
        // reported by UDB, and no picture.
        if (identifyCodeDialog == null) {
            identifyCodeDialog = new IdentifyCodeDialog(getActivity(), appId);
        }
        identifyCodeDialog.setYYaccount(yyAccount);
        identifyCodeDialog.setYYpassword(yyPassword);
        identifyCodeDialog.setType(type);
        if (!identifyCodeDialog.isShowing()) {
            identifyCodeDialog.show();
        }
    }

    @Override
    public void onAccountSelected(final JLoginHistoryItem item) {
        // Invoked by the adapter for an entry, this asks for confirmation and then deletes that
        // account from this app's login history.
        new AlertDialog.Builder(getActivity())
                .setTitle(ResourceUtil.getStringId("ynew3_delete_account_tip_title"))
                .setMessage(ResourceUtil.getStringId("ynew3_delete_account_tip_message"))
                .setNegativeButton(ResourceUtil.getStringId("ynew3_cancel"), null)
                .setPositiveButton(ResourceUtil.getStringId("ynew3_sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (accountPopup != null && accountPopup.isShowing()) {
                            accountPopup.dismiss();
                        }
                        // The account is removed by uid, then the list is rebuilt so the reopened
                        // popup no longer shows it.
                        AccountManager.getInstance().removeAccount(appId, item.uid);
                        refreshAccountAdapter();
                    }
                })
                .show();
    }

    //点击下拉按钮，显示帐号列表
    @Override
    public void onRightClick() {
        // Rebuilt before showing so the list reflects the current history.
        refreshAccountAdapter();
        accountPopup.show();
    }

    @Override
    public void onEditTextEmpty() {
        // Emptying the account field also empties the password, which marks it changed and so
        // rules out ticket login.
        passwordEdit.setText("");
    }

}
