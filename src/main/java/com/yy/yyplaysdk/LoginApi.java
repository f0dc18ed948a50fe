/*
 * Declares what the login manager offers the pages. Logins take an app id with either a remembered
 * JLoginHistoryItem or a User, plus a LoginType and SourceState. Account calls such as bindMobile,
 * modifyPassword and upgradeGuestAccount take the logged-in uid and cookie and report to the
 * DefaultCallback passed in. The steps after a login are keyed by app id and uid. Apart from the
 * lookups and hasNonGuestAccount, every method returns nothing.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.account.SourceState;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

/**
 * What the pages ask of the login manager: logins of every kind, the account calls and the steps
 * after a login.
 */
public interface LoginApi {
    /**
     * Returns the game's LoginState.AppState, whose accounts list holds that game's own remembered
     * accounts.
     */
    LoginState.AppState getAppState(String game);

    JLoginHistoryItem findLocalAccount(String game);

    JLoginHistoryItem findLatestAccount(String game);

    JLoginHistoryItem getCurrentAccount(String game);

    /**
     * Takes the same four arguments as loginWithUnionCredit below, so a caller can switch between
     * them without building anything else.
     */
    void loginWithOwnedAccount(String appId, JLoginHistoryItem item, LoginType loginType, SourceState state);

    void loginWithUnionCredit(String appId, JLoginHistoryItem item, LoginType type, SourceState state);

    void loginWithWeixin(String appId);

    /**
     * Gets the outcome of the login that loginWithWeixin started for the same appId: an error code
     * and the code that was handed back.
     */
    void onWeixinLoginResp(String appId, int errCode, String code);

    void loginWithQq(String appId);

    /**
     * The QQ counterpart of onWeixinLoginResp carries an access token and an open id instead of a
     * code.
     */
    void onQQLoginResp(String appId, String accessToken, String openId);

    /**
     * The account login and register calls take no captcha listener as a parameter, unlike
     * requestSmsCode, so they get it through these setters.
     */
    void setAccountLoginPopPicListener(CaptchaCallback listener);

    void setAccountRegisterPopPicListener(CaptchaCallback listener);

    void loginWithUserInfo(String appId, User user, LoginType type, SourceState state);

    /**
     * These four calls take no appId, unlike the logins above.
     */
    void loginWithImei();

    void loginWithPhone(String mobile, String smsCode);

    void loginWithAccount(String account, String password, String captcha);

    void registerAccount(String account, String password);

    /**
     * Turns the guest session given by uid and cookie into an account with a name and password,
     * and reports to callback.
     */
    void upgradeGuestAccount(String uid, String cookie, String account, String password, DefaultCallback callback);

    /**
     * The type string selects the kind of SMS code; the outcome goes to listener, and
     * captchaCallback is passed along with it.
     */
    void requestSmsCode(String mobile, String type, DialogCallback listener, CaptchaCallback captchaCallback);

    void resetPassword(String mobile, String smsCode, String password, DefaultCallback callback);

    void bindMobile(String uid, String cookie, String mobile, String smsCode, DefaultCallback callback);

    void modifyPassword(String uid, String cookie, String newPassword, DefaultCallback callback);

    void verifySmsCode(String mobile, String smsCode, DefaultCallback callback);

    void checkAccountExists(String account, String type, DefaultCallback callback);

    void updateOwnedAccount(User user, long uid);

    boolean hasNonGuestAccount();

    void logoutApp(String appId);

    void logoutFromLocal(String appId);

    void refreshSid(String appId);

    void checkAntiAddiction(String appId, long uid);

    void realNameCheckWithSid(String appId, String realName, String idCard);

    void checkRealNameStatus(String appId, long uid);

    void activateAccount(String appId, String code, DefaultCallback callback);

    void notifyRealNameClosed(String appId, long uid);

    void removeAccount(String appId, long uid);

    void markAccountInvalid(String appId, JLoginHistoryItem item);

    void markAccountInvalidAndShowLogin(String appId, JLoginHistoryItem item);
}
