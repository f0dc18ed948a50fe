package com.yy.yyplaysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.duowan.supersdk.util.DigestUtil;
import com.yy.yyplaysdk.loginregister.UDBService;
import com.yy.yyplaysdk.model.DefaultModel;
import com.yy.yyplaysdk.model.InitInfo;
import com.yy.yyplaysdk.model.pay.PayType;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.account.SourceState;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.protocol.LocalAppData;
import com.yy.yyplaysdk.serversdk.protocol.LocalLoginRes;
import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;
import com.yy.yyplaysdk.serversdk.protocol.LocalResult;
import com.yy.yyplaysdk.serversdk.protocol.PLocalType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * One game's session on the service side, from its registration on: the data it registered
 * with, its init info, the logged-in account, the view states its screens observe and its pay.
 */
public class GameSession {
    private static final Map<String, GameSession> sessions = new HashMap<String, GameSession>();

    /**
     * The WeChat app id of the last WeChat login; the WeChat callback screen reads it.
     */
    public static String weixinAppId;

    private final String appId;
    /**
     * The registration data of the game.
     */
    LocalAppData config;
    InitInfo initInfo;
    /**
     * The pay channels of the game, as OrderService fetched them.
     */
    List<PayType> payChannels;
    private final RootViewModel viewStates = new RootViewModel();
    private JLoginHistoryItem loginItem;
    private PayOrderController payHandler;
    private Activity currentActivity;

    public boolean hasNewReply;
    public boolean showNewReplyDot;
    public boolean helpClicked;
    public boolean pendingReply;

    private GameSession(String appId) {
        this.appId = appId;
        viewStates.loginModel.accounts = AccountManager.getInstance().getAppState(appId).accounts;
    }

    /**
     * The session of appId, or null when the game has not registered.
     */
    public static GameSession get(String appId) {
        synchronized (sessions) {
            return sessions.get(appId);
        }
    }

    /**
     * The session of appId, created when the game has none.
     */
    public static GameSession start(String appId) {
        synchronized (sessions) {
            GameSession session = sessions.get(appId);
            if (session == null) {
                session = new GameSession(appId);
                sessions.put(appId, session);
            }
            return session;
        }
    }

    /**
     * The game unregistered: its session ends.
     */
    static void remove(String appId) {
        synchronized (sessions) {
            sessions.remove(appId);
        }
    }

    /**
     * Fetches the game's init info from the SDK server; until it arrives (or when it fails) the
     * screens that read it go without.
     */
    void fetchInitInfo() {
        new DefaultCallback<InitInfo>() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.error("获取初始化信息失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Object response) {
                initInfo = ((DefaultModel<InitInfo>) response).getData();
                UpdateManager.check(GameSession.this);
            }

            @Override
            public void onReceivedError(int code, String message, String raw) {
                LogUtil.error("获取初始化信息失败：" + code + " " + message);
            }
        }.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/app/init.do", "appId", appId, "appKey", config.appKey,
                "channel", config.channel, "versionCode", String.valueOf(config.versionCode)));
    }

    public boolean isRunning() {
        return get(appId) == this;
    }

    public String getAppId() {
        return appId;
    }

    public LocalAppData getConfig() {
        return config;
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    public RootViewModel getViewStates() {
        return viewStates;
    }

    public JLoginHistoryItem getLoginItem() {
        return loginItem;
    }

    public void setLoginItem(long uid, JLoginHistoryItem item) {
        loginItem = item;
    }

    public boolean isLoggedIn() {
        return loginItem != null;
    }

    public void clearLogin() {
        loginItem = null;
    }

    /**
     * The game asks for a login: a remembered account that is still valid logs in with its stored
     * credential, a channel account at once; otherwise the login window opens.
     */
    public void onLogin(LocalProto proto, JLoginHistoryItem item) {
        viewStates.loginModel.localProto = proto;
        if (item != null && item.loginPlatform == 102) {
            setLoginItem(item.uid, item);
            onDirectLogin(appId);
        } else if (item != null && item.state == 0 && !TextUtils.isEmpty(item.cookie)) {
            if (item.loginPlatform == 0) {
                AccountManager.getInstance().loginWithOwnedAccount(appId, item, LoginType.LoginType_Cookie, SourceState.AccountLoginPage);
            } else {
                AccountManager.getInstance().loginWithUnionCredit(appId, item, LoginType.LoginType_Cookie, SourceState.AccountLoginPage);
            }
        } else {
            showLogin();
        }
    }

    /**
     * A channel account needs no sid request: its login is finished.
     */
    public void onDirectLogin(String appId) {
        onLoginRes(true, loginItem.loginType, loginItem);
    }

    /**
     * Closes the login window and tells the game the result, with the account's uid and sid.
     */
    public void onLoginRes(boolean success, int loginType, JLoginHistoryItem item) {
        DialogManager.getInstance().dismissLoading();
        viewStates.loginModel.localProto = null;
        viewStates.loginModel.setValue(AccountLoginModel.PROP_SHOW, false);
        LocalProtoBody body = new LocalProtoBody.Builder()
                .result(new LocalResult.Builder().success(success).code(success ? 0 : 1).build())
                .loginRes(new LocalLoginRes.Builder().sid(item.sid).loginType(loginType).build())
                .build();
        MessageSender.send(MessageSender.buildForApp(PLocalType.PLogin.getValue(), 2, item.uid, appId, body));
    }

    /**
     * A login failed: the message shows, and the login window opens if it is not open yet.
     */
    public void onYYLoginError(String account, String password, String message, SourceState state) {
        DialogManager.getInstance().dismissLoading();
        ToastHelper.showToast(message);
        if (!viewStates.loginModel.show) {
            showLogin();
        }
    }

    /**
     * The YY register page reports the new account; it logs in with it.
     */
    public void onYYRegisterSuccess(String data) {
        try {
            JSONObject account = new JSONObject(data);
            UDBService.INSTACNE.loginWithAccountInfo(appId, account.optString("account"),
                    account.optString("yyuid"), account.optString("tokenSignature"));
        } catch (JSONException e) {
            LogUtil.error("YY注册结果无效：" + e.getMessage());
        }
    }

    public void onLogout() {
        clearLogin();
        viewStates.reset();
    }

    public void showLogin() {
        viewStates.loginModel.setValue(AccountLoginModel.PROP_SHOW, true);
        ActivityLauncher.showLoginDialog(appId, 0L);
    }

    public void showAccountLogin() {
        viewStates.loginModel.setValue(AccountLoginModel.PROP_SHOW_VIEW, AccountLoginModel.VIEW_TYPE_LOGIN);
        showLogin();
    }

    /**
     * The SDK screen in front, else the game's activity.
     */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : ActivityHolder.getInstance().getActivity();
    }

    public void onActivityResume(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityPause(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Drops a screen that is closing from the front.
     */
    public void refresh() {
        if (currentActivity != null && currentActivity.isFinishing()) {
            currentActivity = null;
        }
    }

    public String getWeixinAppId() {
        return DigestUtil.getMetaValue(AppContext.context, "WX_APP_ID");
    }

    public String getQqAppId() {
        return DigestUtil.getMetaValue(AppContext.context, "QQ_APP_ID");
    }

    public PayOrderController getPayHandler() {
        return payHandler;
    }

    public void register(PayOrderController payHandler) {
        this.payHandler = payHandler;
    }

    public void stop() {
        payHandler = null;
    }

    public List<PayType> getPayChannels() {
        return payChannels;
    }

    /**
     * Hands the downloaded package to the system installer. The update screen asks again on each
     * resume while the install is pending.
     */
    public void installUpdate(String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UpdateFileProvider.uri(AppContext.context, appId), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppContext.context.startActivity(intent);
    }
}
