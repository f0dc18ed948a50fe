/*
 * Runs the SDK's account flows for games. It keeps login history in a shared LoginState store and
 * logs users in by account, phone, IMEI guest, saved credential, Weixin or QQ. It also answers the
 * login, logout, pay, user-centre, forum and exit messages routed to its annotated handlers. The
 * login routes lead to a unionLogin request, and a successful reply becomes a saved
 * JLoginHistoryItem that finishLogin makes the session's login, followed by activation or a
 * real-name check. That check continues to refreshSid, which fetches a fresh sid, reports the
 * login and, for non-guests, runs the anti-addiction check; failures go through markLoginFailed.
 * The constructor must run first, since it fills the store and registers the handlers.
 */
package com.yy.yyplaysdk;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.UdbConfig;
import com.yy.yyplaysdk.model.AntiAddictionModel;
import com.yy.yyplaysdk.model.AntiAddictionRealNameStatusModel;
import com.yy.yyplaysdk.model.BaseModel;
import com.yy.yyplaysdk.model.CSHasNewReplyModel;
import com.yy.yyplaysdk.model.DefaultModel;
import com.yy.yyplaysdk.model.InitInfo;
import com.yy.yyplaysdk.model.RealNameAuthInfo;
import com.yy.yyplaysdk.model.RealNameAuthInfoModel;
import com.yy.yyplaysdk.model.SidModel;
import com.yy.yyplaysdk.model.ThirdLoginInfo;
import com.yy.yyplaysdk.model.ThirdLoginInfoModel;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.model.entity.AntiAddictionEntity;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.account.SourceState;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.serversdk.protocol.LocalExitRes;
import com.yy.yyplaysdk.serversdk.protocol.LocalLoginType;
import com.yy.yyplaysdk.serversdk.protocol.LocalLogoutReq;
import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;
import com.yy.yyplaysdk.serversdk.protocol.PLocalType;
import com.yy.yyplaysdk.serversdk.protocol.SPLocalExit;
import com.yy.yyplaysdk.serversdk.service.LocalProtoAnnotation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements LoginApi for the SDK and takes the shared Android context from AppContext, which the
 * loading dialogs, toasts and resource lookups below use.
 */
public class LoginManager extends AppContext implements LoginApi {

    /**
     * Minimum gap in milliseconds between two accepted Weixin authorisation requests;
     * loginWithWeixin drops a call that comes sooner.
     */
    private static long loginIntervalMillis = 3000;
    /**
     * Time of the last accepted Weixin request. It is static, so every instance shares one
     * throttle. The start value 0 makes the first call's gap huge, so that call is never dropped.
     */
    private static long lastLoginTime = 0;

    private String eventTracker;

    private final String macAddressKey = "com.duowan.key_login_mac_address";

    /**
     * Set when refreshSid opens the guest bind-mobile page, so the page opens at most once per
     * login; finishLogout clears it.
     */
    private boolean guestPromptShown = false;
    /**
     * Same one-shot guard for the login-success toast in refreshSid, also cleared by finishLogout.
     */
    private boolean loginToastShown = false;
    /**
     * True once a loaded history row or a finished login is an app account (loginPlatform 0) that
     * is not a guest. It is set by loadLoginHistory and finishLogin and nothing in this class
     * clears it.
     */
    private boolean hasNonGuestAccount = false;

    /**
     * Captcha prompt for the account, phone and IMEI login flows; when it is null, a -600 error is
     * only reported and no captcha is shown.
     */
    private CaptchaCallback accountLoginPopPicListener;
    /**
     * Captcha prompt used by registerAccount on a -600 error; may be null.
     */
    private CaptchaCallback accountRegisterPopPicListener;
    private Logger.Category logger = Logger.Category.of("Account");
    /**
     * Shared in-memory state: per-game account lists, the flat list of all rows, current,
     * lastAccount, loggedOut and directLoginAccount. It is bound to AccountManager in the
     * constructor.
     */
    private LoginState loginStore;

    /**
     * Create a manager and load accounts history
     */
    public LoginManager() {
        loginStore = new LoginState();
        // The store is bound before history loads, so everything bound to it sees the same object
        // that loadLoginHistory then fills.
        AccountManager.instance.bind(this, loginStore);
        initUdbSdk();
        loadLoginHistory();
        // Registered last, so login, logout and pay messages reach the annotated handlers only
        // after the history is in the store.
        ProtoRouter.register(this);
    }

    /**
     * Gets the game's state, creating and storing an empty one on first use. The map's lock makes
     * two threads asking for a new game share one AppState instead of each putting its own.
     */
    @Override
    public LoginState.AppState getAppState(String game) {
        synchronized (loginStore.appStates) {
            LoginState.AppState state = loginStore.appStates.get(game);
            if (state == null) {
                state = new LoginState.AppState();
                loginStore.appStates.put(game, state);
            }
            return state;
        }
    }

    /**
     * Newest app account (loginPlatform 0) of the game, newest ts first. Returns null when the
     * list is missing or has no such row. The sort inside getSortedAccounts reorders the stored
     * list itself.
     */
    @Override
    public JLoginHistoryItem findLocalAccount(String game) {
        List<JLoginHistoryItem> list = getSortedAccounts(game);
        if (list != null) {
            for (JLoginHistoryItem it : list) {
                if (it.loginPlatform == 0) {
                    return it;
                }
            }
        }
        return null;
    }

    /**
     * Goes by the database queries, not the in-memory lists. It returns the first row of the
     * game's history or, when the game has none, the first row of queryAllUdbLoginHistory. It
     * returns null when both queries are empty or null.
     */
    @Override
    public JLoginHistoryItem findLatestAccount(String game) {
        List<JLoginHistoryItem> list = LoginHistoryQuery.queryByGame(game);
        if (list == null || list.size() <= 0) {
            list = LoginHistoryQuery.queryAllUdbLoginHistory();
        }
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 尽量只用来做登录，登录成功将会改变accounts
     */
    private List<JLoginHistoryItem> getSortedAccounts(String game) {
        // Side effect: the game's stored list is sorted in place, so later index-based reads see
        // the newest-first order.
        LoginState.AppState state = getAppState(game);
        if (state.accounts != null && !state.accounts.isEmpty()) {
            // Newest ts first. Collections.sort is stable, so rows with equal ts keep their
            // relative order. Example: ts 5, 9, 7 becomes 9, 7, 5.
            Collections.sort(state.accounts, new Comparator<JLoginHistoryItem>() {
                @Override
                public int compare(JLoginHistoryItem lhs, JLoginHistoryItem rhs) {
                    // Compares rather than subtracts the long ts values, so no cast to int can
                    // overflow and flip the order.
                    return lhs.ts > rhs.ts ? -1 : (lhs.ts == rhs.ts ? 0 : 1);
                }
            });
        }
        // Callers still check the result for null before use.
        return state.accounts;
    }

    /**
     * The item the game session holds as logged in; null when there is no session for the game or
     * nothing is logged in.
     */
    @Override
    public JLoginHistoryItem getCurrentAccount(String game) {
        GameSession session = GameSession.get(game);
        return session != null ? session.getLoginItem() : null;
    }

    /**
     * Logs in a remembered app account with two requests sent together: a credential login that
     * refreshes the owned record, and a unionLogin with the saved credit. The local loginCallback
     * finishes the login only after both succeed, and the first failure from either ends it.
     */
    @Override
    public void loginWithOwnedAccount(final String appId, final JLoginHistoryItem item, final LoginType loginType, final SourceState state) {
        final LoginCallback loginCallback = new LoginCallback() {

            // Counts RESULT_OK reports; the second one, one from each request, completes the
            // login.
            private int successCount = 0;
            // Cleared by the first failure or by completion. After that, onFinish returns at once,
            // so a late result is dropped.
            private boolean active = true;
            // Item from the unionLogin reply. The credential reply reports a null item, so it
            // leaves this unset.
            private JLoginHistoryItem loginItem;
            // Activation code that came with the union item; 2 makes finishLogin open the
            // activation page.
            private int activatedCode = 0;
            // User from the credential reply, whose account, mobile and type are copied into the
            // union item before it is saved.
            private User user;

            @Override
            public void onFinish(int result, JLoginHistoryItem item, int isUserActivatedCode) {
                if (!active) { //已经结束
                    return;
                }

                // Results from both requests arrive here in either order; the lock keeps the count
                // and item updates of one report together.
                synchronized (this) {
                    switch (result) {
                        case LoginCallback.RESULT_OK:
                            successCount++;
                            break;
                        case LoginCallback.RESULT_FAIL:
                            active = false;
                            break;
                        default:
                            break;
                    }

                    // Only a report carrying an item replaces it, so the credential OK with its
                    // null item never overwrites the union item or its code.
                    if (item != null) {
                        loginItem = item;
                        activatedCode = isUserActivatedCode;
                    }
                    // Completion example: credential OK (count 1, item still null), then union OK
                    // with item (count 2), so the item is saved and the login finished. With the
                    // union OK first, the order is the same in reverse and the result is
                    // unchanged.
                    if (successCount == 2) {
                        active = false;
                        if (user != null && loginItem != null) {
                            // The credential reply's account, mobile and type override the union
                            // item's values; an empty mobile is stored as "" before the row is
                            // saved.
                            loginItem.account = loginItem.loginName = user.getAccount();
                            loginItem.mobile = user.getMobile();
                            loginItem.loginType = user.getAccountType();
                            if (TextUtils.isEmpty(user.getMobile())) {
                                loginItem.mobile = "";
                            }
                            JLoginHistoryItem.save(loginItem);
                        }
                        // Passes true only for activation code 2, which opens the activation page
                        // instead of the real-name check.
                        finishLogin(appId, loginItem, loginType.toLocalType(), state, activatedCode == 2);
                    }
                }
            }

            @Override
            public void setUser(User user) {
                if (user != null) {
                    this.user = user;
                }
            }

            @Override
            public boolean isActive() {
                return active;
            }
        };

        // Rereads the stored row for this uid and game; its saved cookie is sent as the credit,
        // and its account goes to error reports.
        final JLoginHistoryItem accountItem = JLoginHistoryItem.info(item.uid, item.game);

        // Owned record of the same uid; its uid and cookie are the credential for the first
        // request.
        final JOwnedItem ownedItem = JOwnedItem.info(accountItem.uid);

        CaptchaUrlBuilder.getInstance().loginWithCredential(String.valueOf(ownedItem.uid), ownedItem.cookie, new DefaultCallback<User>() {
            @Override
            public void onFailure(Request request, IOException e) {
                //统计自有账号登录失败的次数
                if (state == SourceState.AccountLoginPage) {
                    // Only logins started from the account page count in the account-login
                    // statistics.
                    StatsReporter.reportAccountLoginFail("自有账号凭证登录失败");
                }
                // Ends the combined login, so a later success from the union request is dropped by
                // onFinish.
                loginCallback.onFinish(LoginCallback.RESULT_FAIL, null, 0);
                // Flags the original row with state 1 and reports the error to the session with
                // the account name.
                markLoginFailed(item, appId, accountItem.account, "", "登录失败", state);
                LogUtil.error("自有账号凭证登录失败：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                if (object != null) {
                    //统计自有账号登录成功的次数
                    if (state == SourceState.AccountLoginPage) {
                        StatsReporter.reportAccountLoginSuccess();
                    }
                    // The response body is expected as a DefaultModel wrapping a User.
                    User user = (User) ((DefaultModel) object).getData();
                    // Every owned row of the returned uid gets the new account, cookie and mobile.
                    // When the reply has no cookie, its token is stored in the cookie field
                    // instead, and an empty mobile becomes "".
                    List<JOwnedItem> ownedItems = JOwnedItem.queryRows(new String[]{"uid"}, new String[]{String.valueOf(user.getUid())});
                    for (JOwnedItem ownedItem : ownedItems) {
                        ownedItem.account = user.getAccount();
                        ownedItem.cookie = user.getCookie();
                        if (TextUtils.isEmpty(user.getCookie())) {
                            ownedItem.cookie = user.getToken();
                        }
                        ownedItem.mobile = user.getMobile();
                        if (TextUtils.isEmpty(user.getMobile())) {
                            ownedItem.mobile = "";
                        }
                        JOwnedItem.save(ownedItem);
                    }
                    StatReporter.report("selflogin");

                    loginCallback.setUser(user);
                    // Counts as the first or second success; this report carries no item.
                    loginCallback.onFinish(LoginCallback.RESULT_OK, null, 0);
                } else {
                    // A null body is handled as a network failure.
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                if (state == SourceState.AccountLoginPage) {
                    StatsReporter.reportAccountLoginFail(message);
                }
                loginCallback.onFinish(LoginCallback.RESULT_FAIL, null, 0);
                markLoginFailed(item, appId, accountItem.account, "", message, state);

                // Only for these three codes: the history row loses its cookie and sid and gets
                // state 1, the owned cookie is emptied, and ClearPwdText is posted with the error
                // data so the saved password text goes away.
                if (code == -617 || code == -616 || code == -604) {
                    item.setValue("cookie", "");
                    item.setValue("sid", "");
                    item.setValue("state", 1);
                    JLoginHistoryItem.save(item);

                    JOwnedItem ownedItem = JOwnedItem.info(item.uid);
                    ownedItem.setValue("cookie", "");
                    JOwnedItem.save(ownedItem);

                    EventReporter.post(EventBus.ActionBuilder.create(null, "ClearPwdText", dataString));
                }
            }
        });

        // Builds {"credit": cookie} for the union login; a JSONStringer error is only printed.
        JSONStringer jsonString = new JSONStringer();
        try {
            jsonString.object().key("credit").value(accountItem.cookie).endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new NoticeApi().unionLogin(appId, "credit", PackageUtil.getPackageName(), jsonString.toString(), new JsonCallback(ThirdLoginInfoModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                loginCallback.onFinish(LoginCallback.RESULT_FAIL, null, 0);
                markLoginFailed(item, appId, accountItem.account, "", "登录失败", state);
                LogUtil.error("统一凭证登录失败：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                ThirdLoginInfoModel thirdLoginInfoModel = (ThirdLoginInfoModel) object;
                if (thirdLoginInfoModel != null && thirdLoginInfoModel.getData() != null) {
                    // When the credential leg has already failed, this result is reported as a
                    // failure, which onFinish drops.
                    if (loginCallback.isActive()) {
                        ThirdLoginInfo info = thirdLoginInfoModel.getData();
                        // On command 2, the server's tips are shown and the combined login fails;
                        // any other command goes on.
                        if (info.getCommand() == 2) {
                            ToastHelper.showToast(info.getLoginTips());
                            loginCallback.onFinish(LoginCallback.RESULT_FAIL, null, 0);
                        } else {
                            // Row is keyed by the reply's uid and this appId and takes the reply's
                            // sid and credit with state 0. cloneRest is then applied with the
                            // original item before the row is saved and handed to the callback.
                            JLoginHistoryItem accountItem = JLoginHistoryItem.info(Long.parseLong(info.getUid()), appId);
                            accountItem.sid = info.getSid();
                            accountItem.cookie = info.getCredit();
                            accountItem.state = 0;
                            accountItem.cloneRest(item);
                            JLoginHistoryItem.save(accountItem);
                            StatReporter.report("unionlogin");

                            loginCallback.onFinish(LoginCallback.RESULT_OK, accountItem, info.getIsUserActivatedCode());
                        }
                    } else {
                        loginCallback.onFinish(LoginCallback.RESULT_FAIL, null, 0);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                loginCallback.onFinish(LoginCallback.RESULT_FAIL, null, 0);

                // Any error code except 200 drops the saved credential from the history row and
                // the owned record, and posts ClearPwdText. markLoginFailed then saves the cleared
                // row again with state 1.
                if (code != 200) {//如果不是成功情况，则替换为无密码
                    item.setValue("cookie", "");
                    item.setValue("sid", "");
                    item.setValue("state", 1);
                    JLoginHistoryItem.save(item);

                    JOwnedItem ownedItem = JOwnedItem.info(item.uid);
                    ownedItem.setValue("cookie", "");
                    JOwnedItem.save(ownedItem);

                    EventReporter.post(EventBus.ActionBuilder.create(null, "ClearPwdText", dataString));
                }
                markLoginFailed(item, appId, accountItem.account, "", message, state);
            }
        });
    }

    /**
     * @param item 反馈登录的账号凭证
     */
    @Override
    public void loginWithUnionCredit(final String appId, final JLoginHistoryItem item, final LoginType type, final SourceState state) {
        // Single-request form of loginWithOwnedAccount: only the unionLogin with the row's saved
        // credit, and finishLogin straight from its reply. The owned record is not refreshed.
        final JLoginHistoryItem accountItem = JLoginHistoryItem.info(item.uid, item.game);
        JSONStringer jsonString = new JSONStringer();
        try {
            jsonString.object().key("credit").value(accountItem.cookie).endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new NoticeApi().unionLogin(appId, "credit", PackageUtil.getPackageName(), jsonString.toString(), new JsonCallback(ThirdLoginInfoModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                markLoginFailed(item, appId, accountItem.account, "", "登录失败", state);
                LogUtil.error("统一凭证登录失败：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                ThirdLoginInfoModel thirdLoginInfoModel = (ThirdLoginInfoModel) object;
                if (thirdLoginInfoModel != null && thirdLoginInfoModel.getData() != null) {
                    ThirdLoginInfo info = thirdLoginInfoModel.getData();
                    // Command 2 shows the server tips and goes down the failure path, which flags
                    // the row and tells the session.
                    if (info.getCommand() == 2) {
                        ToastHelper.showToast(info.getLoginTips());
                        onFailure(null, null);
                    } else {
                        // Unlike the owned-account path, this row is keyed by the reply's guid
                        // rather than by parsing its uid.
                        JLoginHistoryItem accountItem = JLoginHistoryItem.info(info.getGuid(), appId);
                        accountItem.sid = info.getSid();
                        accountItem.cookie = info.getCredit();
                        accountItem.state = 0;
                        accountItem.cloneRest(item);
                        JLoginHistoryItem.save(accountItem);
                        StatReporter.report("unionlogin");

                        finishLogin(appId, accountItem, type.toLocalType(), state, info.getIsUserActivatedCode() == 2);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                // Here the failure is reported before the reset. A non-200 code clears the cookie
                // and sid on the history row only; the owned record keeps its cookie.
                markLoginFailed(item, appId, accountItem.account, "", message, state);
                if (code != 200) {//如果不是成功情况，则替换为无密码
                    item.setValue("cookie", "");
                    item.setValue("sid", "");
                    item.setValue("state", 1);
                    JLoginHistoryItem.save(item);

                    EventReporter.post(EventBus.ActionBuilder.create(null, "ClearPwdText", dataString));
                }
            }
        });
    }

    private void refreshLoginView(String appId) {
        // Picks the newest row of the game whose state is 0. Sorting inside findFirstValidAccount
        // puts the newest first.
        JLoginHistoryItem item = findFirstValidAccount(appId);
        GameSession session = GameSession.get(appId);
        if (session != null) {
            // showView is set to 2 whenever a session exists, whatever account is found.
            session.getViewStates().loginModel.setValue("showView", 2);
            // A valid non-guest becomes current, with a change event. Its login name fills the
            // account field, or its nick when the name is empty. With no valid account, or a
            // guest, both fields are cleared.
            if (item != null && !item.isGuest()) {
                session.showAccountLogin();
                loginStore.current = item;
                loginStore.notifyKvoEvent("current");
                if (TextUtils.isEmpty(item.loginName)) {
                    session.getViewStates().loginModel.setValue("inputAccount", item.nick);
                } else {
                    session.getViewStates().loginModel.setValue("inputAccount", item.loginName);
                }
                // A row that is valid and still holds a cookie gets a fixed value in the password
                // field instead of an empty one.
                if (item.state == 0 && item.cookie != null) {
                    session.getViewStates().loginModel.setValue("inputPwd", "E_O_0_");
                }
            } else {
                session.getViewStates().loginModel.setValue("inputAccount", "");
                session.getViewStates().loginModel.setValue("inputPwd", "");
            }
        }
    }

    @Override
    public void loginWithWeixin(String appId) {
        // Throttle. Example: last accepted at 10000, call at 12000 gives a gap of 2000 and is
        // dropped; a call at 13500 gives 3500 and goes on. A gap of 0 or less, as after a clock
        // change, is let through.
        if (System.currentTimeMillis() - lastLoginTime < loginIntervalMillis && System.currentTimeMillis() - lastLoginTime > 0) {
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        try {
            GameSession session = GameSession.get(appId);
            // A missing session throws here and ends in the catch below with the exception toast.
            String sdkAppId = session.getWeixinAppId();
            // The same id is also kept in the static GameSession.weixinAppId.
            GameSession.weixinAppId = sdkAppId;
            IWXAPI api = WXAPIFactory.createWXAPI(session.getCurrentActivity(), sdkAppId);
            if (GameSession.get(appId).getCurrentActivity() == null) {
                Log.d("3333", "AppObject.getApp(appId).getCurrentActivity() == null");
            }

            // Without the Weixin app installed, only a toast is shown and no request is sent.
            if (!api.isWXAppInstalled()) {
                ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_login_by_weixin_noinstall"));
                LogUtil.info("没有安装微信");
            } else {
                api.registerApp(sdkAppId);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The appId goes in state, which the Weixin SDK returns with the response, and the
                // scope asks for user info.
                req.state = appId;

                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logger, "weixinLogin Exception:" + e.getMessage());
            ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_login_by_weixin_exception"));
            LogUtil.info("微信登录授权异常:" + (e == null ? "" : e.getMessage()));
        }
    }

    /**
     * Result of Weixin authorisation: ERR_OK exchanges the code for a login, cancel and deny show
     * their toasts, and any other error code is ignored.
     */
    @Override
    public void onWeixinLoginResp(String appId, int errCode, String code) {
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                loginWithWeixinCode(appId, code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_login_by_weixin_cancel"));
                LogUtil.info("用户取消微信登录授权");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_login_by_weixin_denied"));
                LogUtil.info("用户拒绝微信登录授权");
                break;
        }
    }

    /**
     * qq登陆
     */
    @Override
    public void loginWithQq(String appId) {
        // Starts QQ authorisation only when the Tencent instance has no valid session; with one,
        // nothing happens here. The listener is tagged with the appId for the reply.
        try {
            GameSession session = GameSession.get(appId);
            Tencent mTencent = Tencent.createInstance(session.getQqAppId(), session.getCurrentActivity());
            if (!mTencent.isSessionValid()) {
                mTencent.login(GameSession.get(appId).getCurrentActivity(), "get_simple_userinfo,get_user_info,add_topic,upload_pic,add_share",
                        QqLoginListener.getInstance().setCallbackTag(appId));
            }
        } catch (Exception e) {
            // Any error, a missing session included, ends in a toast.
            e.printStackTrace();
            ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_login_by_qq_exception"));
            LogUtil.info("qq登录异常：" + (e == null ? "" : e.getMessage()));
        }
    }

    /**
     * 第三方登录：qq授权成功后用openid，accesstoken，appid联合新账号登录
     *
     * @param accessToken 调用新账号中心配置
     * @param openId      调用新账号中心配置
     */
    @Override
    public void onQQLoginResp(final String appId, String accessToken, final String openId) {
        // The loading dialog stays up on success; only the failure paths here dismiss it.
        DialogManager.getInstance().showLoading(context, "正在登录，请稍候");
        // JSON body with the access token and openid for the configQQ union login.
        String appString = String.format("{\"access_token\":\"%s\",\"openid\":\"%s\"}", accessToken, openId);
        new NoticeApi().unionLogin(appId, "configQQ", PackageUtil.getPackageName(), appString, new JsonCallback(ThirdLoginInfoModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                StatsReporter.reportQqLoginFail("QQ账号互联失败");
                DialogManager.getInstance().dismissLoading();
                ToastHelper.showToast("登录失败，请稍后重试...");
                LogUtil.error("QQ账号互联失败:" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                ThirdLoginInfoModel thirdLoginInfoModel = (ThirdLoginInfoModel) object;
                if (thirdLoginInfoModel != null && thirdLoginInfoModel.getData() != null) {
                    ThirdLoginInfo info = thirdLoginInfoModel.getData();
                    if (info.getCommand() == 2) {
                        ToastHelper.showToast(info.getLoginTips());
                        // Goes down the failure path, which also dismisses the loading dialog and
                        // counts a QQ failure.
                        onFailure(null, null);
                    } else {
                        // Only a body that logs in counts as a success.
                        StatsReporter.reportQqLoginSuccess();
                        // Command 1 shows the server tips but still logs in.
                        if (info.getCommand() == 1) {
                            ToastHelper.showToast(info.getLoginTips());
                        }
                        // The reply's uid is parsed as a long; a non-numeric uid throws out of
                        // this callback.
                        JLoginHistoryItem accountItem = JLoginHistoryItem.info(Long.parseLong(info.getUid()), appId);
                        accountItem.convert(info);
                        // 105 marks rows from this QQ path; loadLoginHistory keeps rows of 0, 103
                        // and 105 in the per-game lists and may pick them as current.
                        accountItem.loginPlatform = 105;
                        accountItem.state = 0;
                        JLoginHistoryItem.save(accountItem);
                        StatReporter.report("unionlogin");

                        // Source is always the account page for QQ, and activation code 2 opens
                        // the activation page.
                        finishLogin(appId, accountItem, LoginType.LoginType_QQ.toLocalType(), SourceState.AccountLoginPage, info.getIsUserActivatedCode() == 2);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                StatsReporter.reportQqLoginFail(message);
                DialogManager.getInstance().dismissLoading();
                ToastHelper.showToast(message);
                LogUtil.error("QQ账号互联失败:" + code + " " + message);
            }
        });
    }

    /**
     * Exchanges the Weixin authorisation code through the configWX union login. It follows the
     * same steps as onQQLoginResp, but the row gets loginPlatform 103 and the Weixin statistics.
     */
    public void loginWithWeixinCode(final String appId, final String code) {
        DialogManager.getInstance().showLoading(context, "正在登录，请稍候");
        String appString = String.format("{\"code\":\"%s\"}", code);

        new NoticeApi().unionLogin(appId, "configWX", PackageUtil.getPackageName(), appString, new JsonCallback(ThirdLoginInfoModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                StatsReporter.reportWechatLoginFail("微信账号互联失败");
                ToastHelper.showToast("登录失败，请稍后重试...");
                DialogManager.getInstance().dismissLoading();
                LogUtil.error("微信账号互联失败:" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                ThirdLoginInfoModel thirdLoginInfoModel = (ThirdLoginInfoModel) object;
                if (thirdLoginInfoModel != null && thirdLoginInfoModel.getData() != null) {
                    ThirdLoginInfo info = thirdLoginInfoModel.getData();
                    if (info.getCommand() == 2) {
                        ToastHelper.showToast(info.getLoginTips());
                        onFailure(null, null);
                    } else {
                        StatsReporter.reportWechatLoginSuccess();
                        if (info.getCommand() == 1) {
                            ToastHelper.showToast(info.getLoginTips());
                        }
                        JLoginHistoryItem accountItem = JLoginHistoryItem.info(Long.parseLong(info.getUid()), appId);
                        accountItem.convert(info);
                        // 103 marks rows from this Weixin path.
                        accountItem.loginPlatform = 103;
                        accountItem.state = 0;
                        JLoginHistoryItem.save(accountItem);
                        StatReporter.report("unionlogin");

                        finishLogin(appId, accountItem, LoginType.LoginType_WeiXin.toLocalType(), SourceState.AccountLoginPage, info.getIsUserActivatedCode() == 2);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                StatsReporter.reportWechatLoginFail(message);
                DialogManager.getInstance().dismissLoading();
                ToastHelper.showToast(message);
                LogUtil.error("微信账号互联失败:" + code + " " + message);
            }
        });
    }

    /**
     * Replaced by each call; null turns the captcha prompt off for the login flows.
     */
    @Override
    public void setAccountLoginPopPicListener(CaptchaCallback listener) {
        this.accountLoginPopPicListener = listener;
    }

    /**
     * Replaced by each call; null turns the captcha prompt off for registration.
     */
    @Override
    public void setAccountRegisterPopPicListener(CaptchaCallback listener) {
        this.accountRegisterPopPicListener = listener;
    }

    /**
     * 账号登录
     */
    @Override
    public void loginWithUserInfo(String appId, User user, LoginType type, SourceState state) {
        // Skips any direct login request: the given User goes straight to the union login with the
        // caller's type and source.
        loginWithUserAccount(appId, user, type, state);
    }

    /**
     * Guest login by device. Success goes on as an IMEI-type union login for the configured appId;
     * errors are reported to the IMEI login page.
     */
    @Override
    public void loginWithImei() {
        CaptchaUrlBuilder.getInstance().loginWithImei(new DefaultCallback<User>() {
            @Override
            public void onFailure(Request request, IOException e) {
                StatsReporter.reportGuestLoginFail("imei登录失败");
                // No history row is given, so markLoginFailed only reports the error to the
                // session.
                markLoginFailed(null, SdkConfig.getInstance().appId, null, null, "登录失败",
                        SourceState.ImeiLoginPage);
                LogUtil.error("imei登录失败：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                if (object != null) {
                    StatsReporter.reportGuestLoginSuccess();
                    User user = (User) ((DefaultModel) object).getData();
                    StatReporter.report("selflogin");
                    loginWithUserAccount(SdkConfig.getInstance().appId, user, LoginType.LoginType_IMEI, SourceState.ImeiLoginPage);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                StatsReporter.reportGuestLoginFail(message);
                // Code -600 opens the login captcha prompt when one is set; the failure is still
                // reported.
                if (code == -600 && accountLoginPopPicListener != null) {
                    accountLoginPopPicListener.showCaptcha();
                }
                markLoginFailed(null, SdkConfig.getInstance().appId, "", "", message, SourceState.ImeiLoginPage);
                LogUtil.error("imei登录失败：" + code + " " + message);
            }
        });
    }

    /**
     * Phone and SMS-code login; success goes on as a Phone-type union login for the configured
     * appId.
     */
    @Override
    public void loginWithPhone(String mobile, String smsCode) {
        CaptchaUrlBuilder.getInstance().loginWithPhone(mobile, smsCode, new DefaultCallback<User>() {
            @Override
            public void onFailure(Request request, IOException e) {
                StatsReporter.reportPhoneLoginFail("手机登录失败");
                markLoginFailed(null, SdkConfig.getInstance().appId, null, null, "登录失败",
                        SourceState.PhoneSmsLoginPage);
                LogUtil.error("手机登录失败：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                if (object != null) {
                    StatsReporter.reportPhoneLoginSuccess();
                    User user = (User) ((DefaultModel) object).getData();
                    StatReporter.report("selflogin");
                    loginWithUserAccount(SdkConfig.getInstance().appId, user, LoginType.LoginType_Phone, SourceState.PhoneSmsLoginPage);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                StatsReporter.reportPhoneLoginFail(message);
                if (code == -600 && accountLoginPopPicListener != null) {
                    accountLoginPopPicListener.showCaptcha();
                }
                markLoginFailed(null, SdkConfig.getInstance().appId, "", "", message, SourceState.PhoneSmsLoginPage);
            }
        });
    }

    /**
     * Account and password login with an optional captcha; success goes on as an Account-type
     * union login.
     */
    @Override
    public void loginWithAccount(String account, String password, String captcha) {
        CaptchaUrlBuilder.getInstance().loginWithAccount(account, password, captcha, new DefaultCallback<User>() {
            @Override
            public void onFailure(Request request, IOException e) {
                StatsReporter.reportAccountLoginFail("账号登录异常");
                markLoginFailed(null, SdkConfig.getInstance().appId, null, null, "登录失败",
                        SourceState.AccountLoginPage);
                LogUtil.error("账号登录异常：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                if (object != null) {
                    StatsReporter.reportAccountLoginSuccess();
                    User user = (User) ((DefaultModel) object).getData();
                    StatReporter.report("selflogin");
                    loginWithUserAccount(SdkConfig.getInstance().appId, user, LoginType.LoginType_Account, SourceState.AccountLoginPage);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                StatsReporter.reportAccountLoginFail(message);
                if (code == -600 && accountLoginPopPicListener != null) {
                    accountLoginPopPicListener.showCaptcha();
                }
                markLoginFailed(null, SdkConfig.getInstance().appId, "", "", message, SourceState.AccountLoginPage);
            }
        });
    }

    /**
     * Registration signs the new user in at once. Errors are reported with the register page as
     * source, so they reach that page.
     */
    @Override
    public void registerAccount(String account, String password) {
        CaptchaUrlBuilder.getInstance().register(account, password, new DefaultCallback<User>() {
            @Override
            public void onFailure(Request request, IOException e) {
                StatsReporter.reportAccountSignupFail("账号注册异常");
                markLoginFailed(null, SdkConfig.getInstance().appId, null, null, "注册失败",
                        SourceState.AccountRegisterPage);
                LogUtil.error("账号注册异常：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                if (object != null) {
                    StatsReporter.reportAccountSignupSuccess();
                    User user = (User) ((DefaultModel) object).getData();
                    StatReporter.report("selflogin");
                    loginWithUserAccount(SdkConfig.getInstance().appId, user, LoginType.LoginType_Account,
                            SourceState.AccountRegisterPage);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                StatsReporter.reportAccountSignupFail(message);
                // Uses the register captcha prompt, not the login one.
                if (code == -600 && accountRegisterPopPicListener != null) {
                    accountRegisterPopPicListener.showCaptcha();
                }
                markLoginFailed(null, SdkConfig.getInstance().appId, "", "", message, SourceState.AccountRegisterPage);
            }
        });
    }

    /**
     * Pass-through; the result goes straight to the caller's callback and nothing here is updated.
     */
    @Override
    public void upgradeGuestAccount(String uid, String cookie, String account, String password, DefaultCallback callback) {
        CaptchaUrlBuilder.getInstance().upgradeGuestAccount(uid, cookie, account, password, callback);
    }

    /**
     * listener.onCancel runs before the request is sent. Then onConfirm runs on success, or
     * onDismiss on a network failure or server error.
     */
    @Override
    public void requestSmsCode(String mobile, String type, final DialogCallback listener, final CaptchaCallback captchaCallback) {
        if (listener != null) {
            listener.onCancel();
        }
        CaptchaUrlBuilder.getInstance().sendSmsCode(mobile, type, new DefaultCallback<BaseModel>() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onDismiss();
                }
                LogUtil.error("短信验证码获取异常：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                if (code == -600 && captchaCallback != null) {
                    captchaCallback.showCaptcha();
                }
                // -612 posts guestAccountUpgrade with the message instead of showing a toast;
                // every other error shows its message.
                if (code == -612) {
                    EventReporter.post(EventBus.ActionBuilder.create(null, "guestAccountUpgrade", message));
                } else {
                    ToastHelper.showToast(message);
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Pass-through to the request builder; the caller's callback gets the result.
     */
    @Override
    public void resetPassword(String mobile, String smsCode, String password, DefaultCallback callback) {
        CaptchaUrlBuilder.getInstance().resetPassword(mobile, smsCode, password, callback);
    }

    @Override
    public void bindMobile(String uid, String cookie, String mobile, String smsCode, DefaultCallback callback) {
        CaptchaUrlBuilder.getInstance().bindMobile(uid, cookie, mobile, smsCode, callback);
    }

    @Override
    public void modifyPassword(String uid, String cookie, String newPassword, DefaultCallback callback) {
        CaptchaUrlBuilder.getInstance().modifyPassword(uid, cookie, newPassword, callback);
    }

    @Override
    public void verifySmsCode(String mobile, String smsCode, DefaultCallback callback) {
        CaptchaUrlBuilder.getInstance().verifySmsCode(mobile, smsCode, callback);
    }

    @Override
    public void checkAccountExists(String account, String type, DefaultCallback callback) {
        CaptchaUrlBuilder.getInstance().checkAccountExists(account, type, callback);
    }

    /**
     * Writes a changed User into the owned record and into the history rows. The appId row and
     * every database row of the uid become valid Account-type rows with the user's account, type
     * and mobile.
     */
    @Override
    public void updateOwnedAccount(User user, long uid) {
        JOwnedItem ownedItem = JOwnedItem.info(uid);
        ownedItem.convert(user);
        JOwnedItem.save(ownedItem);
        // This appId row is saved first and then used as the source for the in-memory rows below.
        JLoginHistoryItem accountItem = JLoginHistoryItem.info(uid, SdkConfig.getInstance().appId);
        accountItem.accounttype = LoginType.LoginType_Account.toLocalType().getValue();
        accountItem.loginType = user.getAccountType();
        accountItem.loginName = accountItem.account = user.getAccount();
        accountItem.mobile = user.getMobile();
        accountItem.state = 0;
        JLoginHistoryItem.save(accountItem);
        // queryRows by uid returns the rows of every game with this uid, so all of them take the
        // new details.
        List<JLoginHistoryItem> accounts = JLoginHistoryItem.queryRows(new String[]{"uid"}, new String[]{String.valueOf(uid)});
        for (JLoginHistoryItem it : accounts) {
            it.accounttype = LoginType.LoginType_Account.toLocalType().getValue();
            it.loginType = user.getAccountType();
            it.loginName = it.account = user.getAccount();
            it.mobile = user.getMobile();
            it.state = 0;
        }
        JLoginHistoryItem.saveRows(accounts);
        // The logged-in rows in memory (the session's current one among them) take the same details.
        for (JLoginHistoryItem it : loginStore.accounts) {
            if (it.uid == uid) {
                it.cloneRest(accountItem);
            }
        }
    }

    /**
     * Set by loadLoginHistory and finishLogin.
     */
    @Override
    public boolean hasNonGuestAccount() {
        return hasNonGuestAccount;
    }

    /**
     * All own-account routes (account, phone, IMEI, register, loginWithUserInfo) meet here.
     */
    private void loginWithUserAccount(final String appId, final User user, final LoginType type, final SourceState state) {
        loginWithMgAccount(appId, user, type, state);
    }

    /**
     * Sends the whole User as JSON through the mgsdk union login. On success, the appId row and
     * every database row of the uid become valid app-account rows with the user's details, and the
     * owned record is refreshed from the User. Then finishLogin runs.
     */
    private void loginWithMgAccount(final String appId, final User user, final LoginType type, final SourceState state) {
        Gson gson = new Gson();
        String paramString = gson.toJson(user);
        new NoticeApi().unionLogin(appId, "mgsdk", PackageUtil.getPackageName(), paramString, new JsonCallback(ThirdLoginInfoModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                // The user's account goes with the error so the session can show it on the source
                // page.
                markLoginFailed(null, appId, user.getAccount(), "", "登录失败", state);
                LogUtil.error("自有账号互联失败：" + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Object object) {
                ThirdLoginInfoModel thirdLoginInfoModel = (ThirdLoginInfoModel) object;
                if (thirdLoginInfoModel != null && thirdLoginInfoModel.getData() != null) {
                    ThirdLoginInfo info = thirdLoginInfoModel.getData();
                    if (info.getCommand() == 2) {
                        ToastHelper.showToast(info.getLoginTips());
                        onFailure(null, null);
                    } else {
                        if (info.getCommand() == 1) {
                            ToastHelper.showToast(info.getLoginTips());
                        }
                        // A non-numeric uid in the reply throws out of this callback.
                        JLoginHistoryItem accountItem = JLoginHistoryItem.info(Long.parseLong(info.getUid()), appId);
                        accountItem.convert(info);
                        accountItem.loginPlatform = 0; // app account
                        accountItem.accounttype = type.toLocalType().getValue();
                        accountItem.loginType = user.getAccountType();
                        accountItem.loginName = accountItem.account = user.getAccount();
                        accountItem.mobile = user.getMobile();
                        // An empty mobile is stored as "" so the rows never keep a null or stale
                        // mobile.
                        if (TextUtils.isEmpty(user.getMobile())) {
                            accountItem.mobile = "";
                        }
                        accountItem.state = 0;
                        JLoginHistoryItem.save(accountItem);
                        // The uid rows of other games also take the reply's data and the user's
                        // details, so each game sees the same account.
                        List<JLoginHistoryItem> accounts = JLoginHistoryItem.queryRows(new String[]{"uid"},
                                new String[]{String.valueOf(info.getUid())});
                        for (JLoginHistoryItem it : accounts) {
                            it.convert(info);
                            it.loginPlatform = 0; // app account
                            it.accounttype = type.toLocalType().getValue();
                            it.loginName = it.account = user.getAccount();
                            it.loginType = user.getAccountType();
                            it.mobile = user.getMobile();
                            if (TextUtils.isEmpty(user.getMobile())) {
                                it.mobile = "";
                            }
                            it.state = 0;
                        }
                        JLoginHistoryItem.saveRows(accounts);
                        //保存门户返回的信息
                        JOwnedItem ownedItem = JOwnedItem.info(Long.parseLong(info.getUid()));
                        ownedItem.convert(user);
                        JOwnedItem.save(ownedItem);

                        StatReporter.report("unionlogin");

                        finishLogin(appId, accountItem, type.toLocalType(), state, info.getIsUserActivatedCode() == 2);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                markLoginFailed(null, appId, user.getAccount(), "", message, state);
            }
        });
    }

    /**
     * When a row is given, it is flagged state 1, so findFirstValidAccount and the login view stop
     * using it. When the session exists, it gets the account, password text, message and source
     * page for its error display.
     */
    private void markLoginFailed(JLoginHistoryItem item, String appId, String account, String password, String message, SourceState state) {
        if (item != null) {
            item.setValue("state", 1);
            JLoginHistoryItem.save(item);
        }

        //通知结果
        GameSession session = GameSession.get(appId);
        if (session != null) {
            session.onYYLoginError(account, password, message, state);
        }
    }

    /**
     * Handles the game's login message. It picks the newest row of the game, remembers it as
     * lastAccount unless a logout has happened, and on a channel package swaps it for the game's
     * loginPlatform 102 row. The session decides what to do with the item, null included.
     */
    @LocalProtoAnnotation(messageType = 2, subType = 1)
    public void login(LocalProto proto) {
        String appId = proto.head.appId;

        JLoginHistoryItem item = findFirstAccount(appId);
        // loggedOut is set by logout and never reset here, so after the first logout lastAccount
        // stays null for later login messages.
        if (!loginStore.loggedOut) {
            loginStore.lastAccount = item;
        } else {
            loginStore.lastAccount = null;
        }
        if (PackageUtil.isChannelPackage("")) {
            item = findPlatform102Account(appId);
        }

        GameSession.get(appId).onLogin(proto, item);
    }

    /**
     * @param proto 调出用户中心proto
     */
    @LocalProtoAnnotation(messageType = 2, subType = 7)
    public void openUserCenter(LocalProto proto) {
        String appId = proto.head.appId;
        // Precondition: a session exists for the appId.
        JLoginHistoryItem item = GameSession.get(appId).getLoginItem();
        // Without a login item, the empty account panel opens with uid 0; with one, the centre
        // BuildFlags.useUserCenter chooses.
        if (item == null) {
            ActivityLauncher.showAccount(appId, 0L);
        } else if (BuildFlags.useUserCenter) {
            ActivityLauncher.showUserCenter(appId, item.uid, "", "");
        } else {
            ActivityLauncher.showAccount(appId, item.uid);
        }
    }

    /**
     * @param proto 游戏的支付请求proto，带订单。游客先看到绑定手机的建议，要求支付前实名的游戏先查实名
     */
    @LocalProtoAnnotation(messageType = 3, subType = 1)
    public void pay(LocalProto proto) {
        final String appId = proto.head.appId;
        final JLoginHistoryItem item = GameSession.get(appId).getLoginItem();
        // Built before the checks so even the not-logged-in case reports through the controller.
        // Without a login item, sid is null and uid 0.
        final PayOrderController controller = new PayOrderController(proto.head.type,
                item == null ? null : item.sid, appId, item == null ? 0L : item.uid, proto.body.orderInfo);
        if (item == null) {
            controller.onPayFailed("未登录");
        } else if (item.isGuest()) {
            // Guests first see the pay confirm dialog with showForceBind(false); only its confirm
            // goes on to the real-name check.
            DialogManager.getInstance().showDialog(new PayConfirmDialog(GameSession.get(appId).getCurrentActivity())
                    .setListener(new PayConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            checkPayRealName(appId, item.uid, controller);
                        }
                    }).showForceBind(false));
        } else {
            checkPayRealName(appId, item.uid, controller);
        }
    }

    /**
     * Pay starts at once unless the game requires real name before pay and the user has none: then
     * the real-name page opens in its pay form and the pay waits for it (notifyRealNameClosed).
     */
    private void checkPayRealName(final String appId, final long uid, final PayOrderController controller) {
        // The game does not demand real name before pay, so the pay starts at once.
        if (!RealnameRestrictions.isRealnameForced(appId)) {
            controller.start();
            return;
        }
        new RealnameService().checkRealnameAuto(appId, new JsonCallback(RealNameAuthInfoModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                controller.onPayFailed("实名信息查询失败");
            }

            @Override
            public void onResponse(Object object) {
                RealNameAuthInfoModel model = (RealNameAuthInfoModel) object;
                if (model == null || model.getData() == null) {
                    // An empty body counts as a failed query, which fails the pay.
                    onFailure(null, null);
                } else if (model.getData().isRealNameSuccess()) {
                    controller.start();
                } else {
                    // The pay is registered with the session and the next-step flag set before the
                    // page opens; notifyRealNameClosed reads both when the page closes.
                    GameSession.get(appId).register(controller);
                    GuestStateStore.getInstance().setNextStepShown(true);
                    ActivityLauncher.showRealName(appId, uid, "pay", model.getData().getStatus(),
                            model.getData().getRemainCount());
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                controller.onPayFailed(message);
            }
        });
    }

    /**
     * @param proto 调出论坛proto
     */
    @LocalProtoAnnotation(messageType = 2, subType = 9)
    public void toForum(LocalProto proto) {
        // Acts only for a logged-in user; a missing forum address shows a toast and stops.
        String appId = proto.head.appId;
        JLoginHistoryItem item = GameSession.get(appId).getLoginItem();
        if (item != null) {
            String url = UrlHelper.getBaseUrl(AppContext.context);
            InitInfo initInfo = GameSession.get(appId).getInitInfo();
            if (initInfo == null || TextUtils.isEmpty(initInfo.getForumAddress())) {
                ToastHelper.showToast("未设置论坛地址");
                return;
            }
            String forumUrl = null;
            try {
                // The address is URL-encoded before it goes to the web view with the user's uid
                // and cookie. UTF-8 is always supported, so forumUrl is set here.
                forumUrl = URLEncoder.encode(initInfo.getForumAddress(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ActivityLauncher.showWebview(appId, item.uid, item.cookie, url, forumUrl);
        }
    }

    @LocalProtoAnnotation(messageType = 7, subType = 1)
    public void exit(LocalProto proto) {
        final String appId = proto.head.appId;

        // The dialog is built inside the posted task, so the logout ad is read from the init
        // config at that time; a missing config shows the dialog without an ad.
        TaskScheduler.getInstance().post(1,

                new Runnable() {
                    @Override
                    public void run() {
                        String adImageUrl = null;
                        String adWebAddress = null;
                        InitInfo initInfo = GameSession.get(appId).getInitInfo();
                        if (initInfo != null && initInfo.getAppCfg() != null) {
                            adImageUrl = initInfo.getAppCfg().getLogoutAd();
                            adWebAddress = initInfo.getAppCfg().getLogoutAdUrl();
                        }

                        LogoutDialog logoutDialog = LogoutDialog.create(AppContext.context,
                                adImageUrl, adWebAddress,
                                "退出游戏", "再玩一会儿",
                                new DialogClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Both buttons answer with a PExitRes message, isExit true
                                        // on confirm and false on cancel, so the game always gets
                                        // a reply from the dialog.
                                        LocalProtoBody exitBody = new LocalProtoBody.Builder()
                                                .exitRes(new LocalExitRes.Builder()
                                                        .isExit(true)
                                                        .build())
                                                .build();
                                        MessageSender.send(
                                                MessageSender.buildProto(
                                                        PLocalType.PExit.getValue(),
                                                        SPLocalExit.PExitRes.getValue(),
                                                        exitBody
                                                )
                                        );
                                    }

                                    @Override
                                    public void onCancel() {
                                        LocalProtoBody exitBody = new LocalProtoBody.Builder()
                                                .exitRes(new LocalExitRes.Builder()
                                                        .isExit(false)
                                                        .build())
                                                .build();
                                        MessageSender.send(
                                                MessageSender.buildProto(
                                                        PLocalType.PExit.getValue(),
                                                        SPLocalExit.PExitRes.getValue(),
                                                        exitBody
                                                )
                                        );
                                    }
                                });
                        DialogManager.getInstance().showDialog(logoutDialog);
                    }
                });
    }

    @Override
    public void logoutApp(String appId) {
        // Builds the logout message a game would send (PLogin, sub type 3, id 0) and runs the full
        // logout handler, including the server logout call.
        LocalProtoBody body = new LocalProtoBody.Builder().logoutReq(new LocalLogoutReq.Builder().build()).build();
        LocalProto proto = MessageSender.buildForApp(PLocalType.PLogin.getValue(),
                3,
                0L, appId, body);
        logout(proto);
    }

    @Override
    public void logoutFromLocal(String appId) {
        // Same message, but only finishLogout runs: lastAccount and loggedOut stay as they are and
        // the server is not called.
        LocalProtoBody body = new LocalProtoBody.Builder().logoutReq(new LocalLogoutReq.Builder().build()).build();
        LocalProto proto = MessageSender.buildForApp(PLocalType.PLogin.getValue(),
                3,
                0L, appId, body);
        JLoginHistoryItem item = getCurrentAccount(proto.head.appId);

        finishLogout(proto, item);
    }

    @LocalProtoAnnotation(messageType = 2, subType = 3)
    public void logout(LocalProto proto) {
        // lastAccount is cleared and loggedOut set, so later login messages stop remembering the
        // last account.
        loginStore.lastAccount = null;
        loginStore.loggedOut = true;

        JLoginHistoryItem item = getCurrentAccount(proto.head.appId);
        // The local logout and the reply to the game come before the server call; the server's
        // answer is ignored.
        finishLogout(proto, item);
        if (item == null) {
            Logger.error(this, "logout null == item");
        } else {
            JOwnedItem ownedItem = JOwnedItem.info(item.uid);
            // The server logout uses the owned record's cookie and uid.
            CaptchaUrlBuilder.getInstance().logout(ownedItem.cookie, "" + ownedItem.uid, new DefaultCallback<String>() {

                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Object object) {
                }

                @Override
                public void onReceivedError(int code, String message, String dataString) {

                }
            });
        }
    }

    /**
     * Joins the results of login requests that run side by side; the implementation decides when
     * enough results are in.
     */
    interface LoginCallback {

        /**
         * Result codes passed to onFinish; any other value changes neither the count nor the
         * active flag.
         */
        public static final int RESULT_OK = 1;
        public static final int RESULT_FAIL = 2;

        void setUser(User user);

        boolean isActive();

        void onFinish(int result, JLoginHistoryItem item, int isUserActivatedCode);
    }

    /**
     * Common end of a successful login. When the item is a non-guest app account,
     * hasNonGuestAccount becomes true.
     */
    private void finishLogin(String appId, JLoginHistoryItem item, LocalLoginType type, SourceState state, boolean isUserActivatedCode) {
        if (item != null && item.loginPlatform == 0 && !item.isGuest()) {
            hasNonGuestAccount = true;
        }
        GameSession session = GameSession.get(appId);
        // Tells the login list its data changed.
        session.getViewStates().loginModel.setValue("notifyDataSetChange", 1);

        // Stamps ts with the current time and moves the item to the front of both lists; this must
        // come first so findFirstAccount returns it on the next login message.
        saveAsCurrentAccount(item);
        session.setLoginItem(item.uid, item);

        // The unread-reply flag is fetched in the background; its result does not hold up the
        // login.
        fetchNewReplyStatus(appId, item.uid);

        // UserLogin listeners are told before the activation or real-name step starts.
        notifyEvent("UserLogin", appId, item.uid, item);
        //是否已经在上一步返回需要激活，如果是则跳转激活页面
        if (isUserActivatedCode) {//需要激活，直接启动激活页面
            ActivityLauncher.showActivationCode(appId, item.uid);
        } else {
            queryRealNameInfo(appId, item.uid);
        }
    }

    private void fetchNewReplyStatus(final String appId, final long uid) {
        ReplyRequest replyRequest = new ReplyRequest();
        // Errors and empty bodies leave hasNewReply and showNewReplyDot as they were.
        replyRequest.get("https://gm.service.example/webService/user/hasNewReply.do?userId=" + uid, null, new JsonCallback(CSHasNewReplyModel.class) {

            @Override
            public void onResponse(Object object) {
                CSHasNewReplyModel csHasNewReplyModel = (CSHasNewReplyModel) object;
                if (csHasNewReplyModel == null || csHasNewReplyModel.getData() == null) {
                    return;
                }
                // The dot follows the flag: both are true or both are false after a good reply.
                GameSession.get(appId).hasNewReply = csHasNewReplyModel.getData().isHasNewReply();
                if (csHasNewReplyModel.getData().isHasNewReply()) {
                    GameSession.get(appId).showNewReplyDot = true;
                } else {
                    GameSession.get(appId).showNewReplyDot = false;
                }
            }

            @Override
            public void onReceivedError(int errCode, String message, String dataString) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }


    @Override
    public void refreshSid(final String appId) {
        // Last step of a login: it fetches a fresh sid, hands the login to the session and runs
        // the follow-up prompts.
        final GameSession session = GameSession.get(appId);

        final JLoginHistoryItem accountItem = session.getLoginItem();
        // No login item, so login is cleared and the login screen shown.
        if (accountItem == null) {
            session.clearLogin();
            session.showLogin();
        } else {
            // loginPlatform 102 rows go to onDirectLogin instead of a sid request.
            if (accountItem.loginPlatform == 102) {
                session.onDirectLogin(appId);
            } else {
                new SidRequest().fetch(appId, new JsonCallback(String.class) {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastHelper.showToast("登录失败，请重新登录!");
                        DialogManager.getInstance().dismissLoading();
                        GameSession currentSession = GameSession.get(appId);
                        if (currentSession != null && currentSession.isRunning()) {
                            currentSession.clearLogin();
                            currentSession.showLogin();
                        }
                    }

                    @Override
                    public void onResponse(Object object) {
                        String sid = "";
                        try {
                            // The reply is parsed by hand. A missing data object or sid throws, is
                            // logged, and leaves sid "", which takes the failure branch below.
                            JSONObject json = new JSONObject((String) object);
                            if (json.getJSONObject("data") != null) {
                                sid = json.getJSONObject("data").getString("sid");
                            }
                        } catch (Exception e) {
                            SdkLogger.log("freshsidfail");
                        }
                        // The session and its item are read again when the reply arrives.
                        GameSession session = GameSession.get(appId);
                        JLoginHistoryItem accountItem = null;
                        try {
                            accountItem = session.getLoginItem();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(sid) && accountItem != null) {
                            accountItem.sid = sid;
                            // The new sid is set on the in-memory item only; it is not saved to
                            // history here.
                            session.onLoginRes(true, accountItem.loginType, accountItem);
                            ActivityLauncher.clearCache(appId);

                            // The success toast shows once per login, until finishLogout resets
                            // the flag.
                            if (!loginToastShown) {
                                loginToastShown = true;
                                ToastHelper.showCustomToast(String.format(AppContext.context.getResources().getString(ResourceUtil.getStringId("ynew3_toast_login_success")), accountItem.account));
                            }

                            // Guests get the bind-mobile page at most once per login, and not on a
                            // day matching the time stored under DELAY_SHOW_KEY. Example: a stored
                            // time from earlier today keeps the page shut, and the default "0"
                            // lets it open. Guests skip the anti-addiction check.
                            if (accountItem.isGuest()) {
                                long currentTime = System.currentTimeMillis();
                                String remindInterval = PreferenceStore.getString(GuestBindDialogFragment.DELAY_SHOW_KEY, "0");
                                long interval = Long.parseLong(remindInterval);
                                if (TimeUtil.isSameDay(currentTime, interval)) {
                                    // DO NOTHING
                                } else {
                                    if (!guestPromptShown) {
                                        guestPromptShown = true;
                                        ActivityLauncher.showGuestBindMobile(appId, accountItem.uid);
                                    }
                                }
                            } else { // 非游客用户直接检测防沉迷和实名
                                checkAntiAddiction(appId, accountItem.uid);
                            }
                        } else {
                            // Empty sid or no item: the same reset as a network error.
                            ToastHelper.showToast("登录失败，请重新登录!");
                            DialogManager.getInstance().dismissLoading();
                            if (session != null && session.isRunning()) {
                                session.clearLogin();
                                session.showLogin();
                            }
                        }
                    }

                    @Override
                    public void onReceivedError(int code, String message, String dataString) {
                        ToastHelper.showToast("登录失败，请重新登录!");
                        DialogManager.getInstance().dismissLoading();
                        GameSession session = GameSession.get(appId);
                        if (session != null && session.isRunning()) {
                            session.clearLogin();
                            session.showLogin();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void checkAntiAddiction(final String appId, final long uid) {
        // Fetches a sid, then checks the anti-addiction state with it. Every failure resets to the
        // login screen, although refreshSid has already reported the login.
        new SidRequest().fetch(appId, new JsonCallback(SidModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastHelper.showToast("登录失败，请重新登录!");
                DialogManager.getInstance().dismissLoading();
                GameSession session = GameSession.get(appId);
                if (session != null && session.isRunning()) {
                    session.clearLogin();
                    session.showLogin();
                }
            }

            @Override
            public void onResponse(Object object) {
                SidModel model = (SidModel) object;
                if (model != null && model.getData() != null) {
                    String sid = model.getData().getSid();
                    // An empty sid is handled like the failures, with a reset to the login screen.
                    if (TextUtils.isEmpty(sid)) {
                        ToastHelper.showToast("登录失败，请重新登录!");
                        DialogManager.getInstance().dismissLoading();
                        GameSession session = GameSession.get(appId);
                        if (session != null && session.isRunning()) {
                            session.clearLogin();
                            session.showLogin();
                        }
                    } else {
                        new RealnameService().checkRealname(appId, sid, new JsonCallback(AntiAddictionModel.class) {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                ToastHelper.showToast("登录失败，请重新登录!");
                                DialogManager.getInstance().dismissLoading();
                                GameSession session = GameSession.get(appId);
                                if (session != null && session.isRunning()) {
                                    session.clearLogin();
                                    session.showLogin();
                                }
                            }

                            @Override
                            public void onResponse(Object object) {

                                AntiAddictionModel antiAddiction = (AntiAddictionModel) object;
                                if (antiAddiction == null || antiAddiction.getData() == null) {
                                    // An empty body is handled as a network failure.
                                    onFailure(null, null);
                                    return;
                                }

                                AntiAddictionEntity data = antiAddiction.getData();

                                // Nothing happens when isFcm is false. With isFcm true but isPop
                                // false, only the alarm is scheduled.
                                if (data.isFcm()) {
                                    if (data.isPop()) {
                                        // Three cases only schedule the alarm, and all need
                                        // remainTime above 0: status 0 with remainCount 0, status
                                        // 1, and status 3 with remainCount 0. Any other case, for
                                        // example status 2 or remainTime 0, opens the
                                        // anti-addiction page with the data as JSON unless
                                        // BuildFlags.hideAntiAddictionDialog is set.
                                        if (data.getStatus() == 0 &&
                                                data.getRemainCount() == 0 &&
                                                data.getRemainTime() > 0) {
                                            FcmAlarmScheduler.scheduleAlarm(AppContext.context, appId, uid, data.getQinMillisecond());
                                        } else if (data.getStatus() == 1 &&
                                                data.getRemainTime() > 0) {
                                            FcmAlarmScheduler.scheduleAlarm(AppContext.context, appId, uid, data.getQinMillisecond());
                                        } else if (data.getStatus() == 3 &&
                                                data.getRemainTime() > 0 &&
                                                data.getRemainCount() == 0) {
                                            FcmAlarmScheduler.scheduleAlarm(AppContext.context, appId, uid, data.getQinMillisecond());
                                        } else {
                                            String entityJson = new Gson().toJson(data);
                                            if (!BuildFlags.hideAntiAddictionDialog) {
                                                ActivityLauncher.showAntiAddiction(appId, uid, entityJson);
                                            }
                                        }
                                    } else {
                                        FcmAlarmScheduler.scheduleAlarm(AppContext.context, appId, uid, data.getQinMillisecond());
                                    }
                                }
                            }

                            @Override
                            public void onReceivedError(int code, String message, String dataString) {
                                ToastHelper.showToast("登录失败，请重新登录!");
                                DialogManager.getInstance().dismissLoading();
                                GameSession session = GameSession.get(appId);
                                if (session != null && session.isRunning()) {
                                    session.clearLogin();
                                    session.showLogin();
                                }
                            }
                        });
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                ToastHelper.showToast("登录失败，请重新登录!");
                DialogManager.getInstance().dismissLoading();
                GameSession session = GameSession.get(appId);
                if (session != null && session.isRunning()) {
                    session.clearLogin();
                    session.showLogin();
                }
            }
        });
    }

    /**
     * Runs the sid fetch first, then submitRealname with the entered name and ID number.
     */
    @Override
    public void realNameCheckWithSid(final String appId, final String realName, final String idCard) {
        // Results go to fcmModel as fcmSubmitSuccess or fcmSubmitFailed. Server errors from
        // the submit step are shown as "code:message". Errors from the sid step show only the
        // message.
        new SidRequest().fetch(appId, new JsonCallback(SidModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                GameSession session = GameSession.get(appId);
                if (session != null) {
                    session.getViewStates().fcmModel.setValue("fcmSubmitFailed", "提交实名认证失败");
                }
            }

            @Override
            public void onResponse(Object object) {
                SidModel model = (SidModel)object;
                if (model != null && model.getData() != null) {
                    String sid = model.getData().getSid();
                    if (TextUtils.isEmpty(sid)) {
                        // An empty sid is handled like a network failure.
                        onFailure(null, null);
                    } else {
                        new RealnameService().submitRealname(appId, sid, realName, idCard, new JsonCallback(AntiAddictionRealNameStatusModel.class) {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                GameSession session = GameSession.get(appId);
                                if (session != null) {
                                    session.getViewStates().fcmModel.setValue("fcmSubmitFailed", "提交实名认证失败");
                                }
                            }

                            @Override
                            public void onResponse(Object object) {
                                AntiAddictionRealNameStatusModel antiAddictionRealNameStatusModel = (AntiAddictionRealNameStatusModel)object;
                                if (antiAddictionRealNameStatusModel != null && antiAddictionRealNameStatusModel.getData() != null) {
                                    GameSession session = GameSession.get(appId);
                                    if (session != null) {
                                        session.getViewStates().fcmModel.setValue("fcmSubmitSuccess", antiAddictionRealNameStatusModel.getData());
                                    }
                                } else {
                                    // An empty body counts as a failed submit.
                                    onFailure(null, null);
                                }
                            }

                            @Override
                            public void onReceivedError(int code, String message, String dataString) {
                                GameSession session = GameSession.get(appId);
                                if (session != null) {
                                    session.getViewStates().fcmModel.setValue("fcmSubmitFailed", code + ":" + message);
                                }
                            }
                        });
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int code, String message, String dataString) {
                GameSession session = GameSession.get(appId);
                if (session != null) {
                    session.getViewStates().fcmModel.setValue("fcmSubmitFailed", message);
                }
            }
        });
    }

    @Override
    public void checkRealNameStatus(final String appId, final long uid) {
        // Precondition: a session and a login item exist. 102 rows skip the real-name query and go
        // to onDirectLogin, as in refreshSid.
        GameSession session = GameSession.get(appId);
        JLoginHistoryItem item = session.getLoginItem();

        if (item.loginPlatform == 102){
            session.onDirectLogin(appId);
        } else {
            queryRealNameInfo(appId, uid);
        }
    }

    /**
     * The real-name page closed: the listeners of "RealNameClosed" are told. Its own step goes on
     * with a login; a pay that waits for the page goes on once the page's step has cleared the
     * waiting flag ("前往付款", close), and is cancelled when it has not ("取消支付").
     */
    @Override
    public void notifyRealNameClosed(String appId, long uid) {
        // Listeners get the current account, which may be null.
        notifyEvent("RealNameClosed", appId, uid, getCurrentAccount(appId));
        final PayOrderController pay = GameSession.get(appId).getPayHandler();
        if (pay != null && GuestStateStore.getInstance().isNextStepShown()) {
            // The decision is posted, so it runs after this call returns. A pay is only considered
            // when one is waiting and the flag was set when this ran.
            TaskScheduler.getInstance().post(1, new Runnable() {
                @Override
                public void run() {
                    // The flag is read again in the posted task, because it can change between the
                    // two checks.
                    if (GuestStateStore.getInstance().isNextStepShown()) {
                        GuestStateStore.getInstance().setNextStepShown(false);
                        pay.onPayCancel();
                    } else {
                        pay.start();
                    }
                }
            });
        }
    }

    /**
     * Sends the activation code of the game's current login, which the server asked for.
     */
    @Override
    public void activateAccount(String appId, String code, DefaultCallback callback) {
        // Precondition: a login item exists; its uid and cookie go with the code.
        JLoginHistoryItem item = GameSession.get(appId).getLoginItem();
        new NoticeApi().activate(appId, item.uid, item.cookie, code, callback);
    }


    private void queryRealNameInfo(final String appId, final long uid) {

        // Real name is off for the game, so the login goes straight to refreshSid.
        if (RealnameRestrictions.isEnabled(appId)) {
            new RealnameService().checkRealnameAuto(appId, new JsonCallback(RealNameAuthInfoModel.class) {
                @Override
                public void onFailure(Request request, IOException e) {
                    GameSession session = GameSession.get(appId);

                    // A failed query ends the login only when real name is required; otherwise it
                    // goes on to refreshSid while a session exists.
                    if (RealnameRestrictions.isRequired(appId)) { // Required
                        ToastHelper.showToast("登录失败，请重新登录!");
                        DialogManager.getInstance().dismissLoading();
                        if (session != null && session.isRunning()) {
                            session.clearLogin();
                            session.showLogin();
                        }
                    } else { // 不要求实名，继续走
                        if (session != null) {
                            refreshSid(appId);
                        }
                    }
                }

                @Override
                public void onResponse(Object object) {
                    RealNameAuthInfoModel realNameAuthInfoModel = (RealNameAuthInfoModel) object;

                    if (realNameAuthInfoModel != null && realNameAuthInfoModel.getData() != null) {
                        GameSession session = GameSession.get(appId);
                        if (session != null) {
                            RealNameAuthInfo authInfo = realNameAuthInfoModel.getData();
                            // Goes on when verified. When verifying, or failed with no tries left
                            // (remainCount 0), it goes on only if real name is not required.
                            // Example: failed with remainCount 2 opens the page even when not
                            // required; failed with remainCount 0 and required also opens it.
                            if (authInfo.isRealNameSuccess() ||
                                    (authInfo.isRealNameVerifying() && !RealnameRestrictions.isRequired(appId)) ||
                                    (authInfo.isRealNameFail() && authInfo.getRemainCount() == 0 && !RealnameRestrictions.isRequired(appId))) {
                                refreshSid(appId);
                            } else {
                                // Loading is dismissed before the page opens with "login" as
                                // source, plus the status and remaining count.
                                DialogManager.getInstance().dismissLoading();
                                ActivityLauncher.showRealName(appId, uid, "login",
                                        authInfo.getStatus(), authInfo.getRemainCount());
                            }
                        }
                    } else {
                        // An empty body is handled like a failed query.
                        onFailure(null, null);
                    }
                }

                @Override
                public void onReceivedError(int code, String message, String dataString) {
                    GameSession session = GameSession.get(appId);

                    if (RealnameRestrictions.isRequired(appId)) { // Required
                        ToastHelper.showToast("登录失败，请重新登录!");
                        DialogManager.getInstance().dismissLoading();
                        if (session != null && session.isRunning()) {
                            session.clearLogin();
                            session.showLogin();
                        }
                    } else { // 不要求实名，继续走
                        if (session != null) {
                            refreshSid(appId);
                        }
                    }
                }
            });
        } else {
            refreshSid(appId);
        }
    }

    private void finishLogout(LocalProto proto, JLoginHistoryItem item) {
        // Invalidates the account's rows when it still held a credential. Then it resets the
        // one-shot prompts, tells the session and answers the game with a logout response.
        if (item != null) {
            markAccountInvalidAndShowLogin(proto.head.appId, item);
        }

        GameSession session = GameSession.get(proto.head.appId);
        // The prompts are reset and the response sent only when a session exists.
        if (session != null) {
            guestPromptShown = false;
            loginToastShown = false;
            session.onLogout();
            MessageSender.send(ProtoEncoder.encode(proto, ProtoEncoder.logoutResBuilder().build()));
        }
    }

    private void saveAsCurrentAccount(JLoginHistoryItem item) {
        // ts is the sort key of getSortedAccounts, so this row becomes the newest.
        item.ts = System.currentTimeMillis();
        item.gameName = AppInfoUtil.getAppName(AppContext.context);
        JLoginHistoryItem.save(item);

        // 移到账号列表最前面
        LoginState.AppState appState = getAppState(item.game);
        // Removing first keeps one entry per item, found by JLoginHistoryItem equality. Example:
        // [A, B, C] with B gives [B, A, C], and a new D gives [D, A, B, C].
        int ix = appState.accounts.indexOf(item);
        if (ix >= 0) {
            appState.accounts.remove(ix);
        }
        appState.accounts.add(0, item);

        // Same move in the flat list of all games; then current is set directly, without a change
        // event.
        ix = loginStore.accounts.indexOf(item);
        if (ix >= 0) {
            loginStore.accounts.remove(ix);
        }
        loginStore.accounts.add(0, item);
        loginStore.current = item;
    }

    /**
     * Clear account data and ignore state
     */
    @Override
    public void removeAccount(String appId, long uid) {
        // Removes the row from both lists and the database. current is compared by identity, and
        // only when it is this row is it cleared with a change event.
        JLoginHistoryItem item = JLoginHistoryItem.info(uid, appId);

        LoginState.AppState appState = getAppState(appId);
        appState.accounts.remove(item);

        loginStore.accounts.remove(item);
        if (loginStore.current == item) {
            loginStore.current = null;
            loginStore.notifyKvoEvent("current");
        }
        JLoginHistoryItem.delete(uid, appId);
    }

    /**
     * Mark the specified account as invalid
     */
    @Override
    public void markAccountInvalid(String appId, JLoginHistoryItem item) {
        // Acts only on a valid item that still holds a non-empty cookie; otherwise nothing
        // changes. The in-memory rows of the uid in every game get state 1 and are saved.
        if (item.state != 1 && item.cookie != null && item.cookie.length() > 0) {
            for(JLoginHistoryItem tmp : loginStore.accounts) {
                if (tmp.uid == item.uid) {
                    tmp.setValue("state", 1);
                    JLoginHistoryItem.save(tmp);
                }
            }

            // Database rows of the uid in every game are flagged too and saved together.
            List<JLoginHistoryItem> items =
                    JLoginHistoryItem.queryRows(new String[]{"uid"}, new String[]{String.valueOf(item.uid)});
            for(JLoginHistoryItem it : items) {
                it.setValue("state", 1);
            }
            JLoginHistoryItem.saveRows(items);

            // Try next login record
            refreshLoginView(appId);
        }
    }

    /**
     * Mark the specified account as invalid and show the login view
     */
    @Override
    public void markAccountInvalidAndShowLogin(String appId, JLoginHistoryItem item) {
        // Same invalidation as markAccountInvalid, but it sets showView 2 on the session instead
        // of picking the next account. The session must exist.
        if (item.state != 1 && item.cookie != null && item.cookie.length() > 0) {
            for(JLoginHistoryItem tmp : loginStore.accounts) {
                if (tmp.uid == item.uid) {
                    tmp.setValue("state", 1);
                    JLoginHistoryItem.save(tmp);
                }
            }

            List<JLoginHistoryItem> items =
                    JLoginHistoryItem.queryRows(new String[]{"uid"}, new String[]{String.valueOf(item.uid)});
            for(JLoginHistoryItem it : items) {
                it.setValue("state", 1);
            }
            JLoginHistoryItem.saveRows(items);

            GameSession session = GameSession.get(appId);
            session.getViewStates().loginModel.setValue("showView", 2);
        }
    }

    private void initUdbSdk() {
        // Initialised with the application context before the UDB config values are set.
        OpenUdbSdk.INSTANCE.init(AppContext.context.getApplicationContext());
        UdbConfig.INSTANCE.setAppId("UDB_APP_ID");
        UdbConfig.INSTANCE.setConnetTimeout(60);
        UdbConfig.INSTANCE.setRcvTimeOut(15000L);
    }


    private void loadLoginHistory() {
        // Init account data
        List<JLoginHistoryItem> records = JLoginHistoryItem.queryLoginHistories();
        // The first record becomes current when it is valid: state 0, a cookie, and platform 0,
        // 103 or 105. Otherwise the loop takes the first valid record in query order.
        if (records.size() > 0) {
            JLoginHistoryItem item = records.get(0);
            Logger.info(logger, "Init Login History (%d) %s", records.size(), item.toString());
            if (item.state == 0 && item.cookie != null &&
                    (item.loginPlatform == 0 || item.loginPlatform == 103 || item.loginPlatform == 105)) {
                loginStore.setValue("current", item);
            }

            // For each record: platform 0, 103 and 105 rows join their game's list, a non-guest
            // app account sets hasNonGuestAccount, and the first 102 row becomes
            // directLoginAccount.
            for(JLoginHistoryItem tmp : records) {
                if (loginStore.current == null) {
                    if (tmp.state == 0 && tmp.cookie != null &&
                            (tmp.loginPlatform == 0 || tmp.loginPlatform == 103 || tmp.loginPlatform == 105)) {
                        loginStore.setValue("current", tmp);
                    }
                }

                if (tmp.loginPlatform == 0 || tmp.loginPlatform == 103 || tmp.loginPlatform == 105){
                    getAppState(tmp.game).accounts.add(tmp);
                }

                if (tmp.loginPlatform == 0 && !tmp.isGuest()) {
                    hasNonGuestAccount = true;
                }

                if (loginStore.directLoginAccount == null) {
                    if (tmp.loginPlatform == 102) {
                        loginStore.directLoginAccount = tmp;
                    }
                }
            }

        }
        // The flat list holds every record, 102 rows included, and findPlatform102Account searches
        // it.
        loginStore.accounts.set(records);
    }

    private JLoginHistoryItem findFirstValidAccount(String game) {

        // First state-0 row after sorting newest first; null when there is none or no list.
        List<JLoginHistoryItem> list = getSortedAccounts(game);
        if (list != null) {
            for (JLoginHistoryItem it : list) {
                if (it.state == 0) {
                    return it;
                }
            }
        }
        return null;
    }

    private JLoginHistoryItem findFirstAccount(String game) {
        // Newest row of the game whatever its state; null for an empty or missing list.
        List<JLoginHistoryItem> list = getSortedAccounts(game);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    private JLoginHistoryItem findPlatform102Account(String appId){
        // Searches the flat list, which also holds the 102 rows that the per-game lists leave out.
        // Any exception is printed and null returned.
        try{
            for(JLoginHistoryItem item : loginStore.accounts){
                if (item.game.equals(appId) && item.loginPlatform == 102){
                    return item;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
