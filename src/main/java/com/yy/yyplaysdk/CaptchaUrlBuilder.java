package com.yy.yyplaysdk;

import android.net.Uri;

import com.yy.android.udbopensdk.utils.CommonUtils;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;

/**
 * The account server's client: own accounts, phones, SMS codes and the picture code the server
 * asks for after failed logins. An account answer carries the User as data.
 */
public class CaptchaUrlBuilder {
    private static final CaptchaUrlBuilder instance = new CaptchaUrlBuilder();

    public static CaptchaUrlBuilder getInstance() {
        return instance;
    }

    /** The picture code of token (the typed account or phone), as an image address. */
    public String buildUrl(String token) {
        return UrlHelper.ACCOUNT_SERVER + "/account/captcha.do?token=" + Uri.encode(token);
    }

    /** Sends the typed picture code of token. */
    public void verifyPicCode(String token, String code, DefaultCallback callback) {
        callback.send(post("/account/verifyCaptcha.do", "token", token, "code", code));
    }

    public void register(String account, String password, DefaultCallback callback) {
        callback.send(post("/account/register.do", "account", account, "password", password));
    }

    /** captcha is the checked picture code, once the server has asked for one. */
    public void loginWithAccount(String account, String password, String captcha, DefaultCallback callback) {
        callback.send(post("/account/login.do", "account", account, "password", password, "captcha", captcha));
    }

    public void loginWithPhone(String mobile, String smsCode, DefaultCallback callback) {
        callback.send(post("/account/phoneLogin.do", "mobile", mobile, "smsCode", smsCode));
    }

    /** Logs in the guest account of this device. */
    public void loginWithImei(DefaultCallback callback) {
        callback.send(post("/account/deviceLogin.do", "imei", CommonUtils.getImei()));
    }

    /** Logs in with the stored credential of an account. */
    public void loginWithCredential(String uid, String cookie, DefaultCallback callback) {
        callback.send(post("/account/credentialLogin.do", "uid", uid, "cookie", cookie));
    }

    /**
     * Sends an SMS code to mobile for type: "2" binding it, "3" a forgotten password, "4" a phone
     * login, "6" checking the bound phone.
     */
    public void sendSmsCode(String mobile, String type, DefaultCallback callback) {
        callback.send(post("/account/sendSms.do", "mobile", mobile, "type", type));
    }

    public void verifySmsCode(String mobile, String smsCode, DefaultCallback callback) {
        callback.send(post("/account/verifySms.do", "mobile", mobile, "smsCode", smsCode));
    }

    public void resetPassword(String mobile, String smsCode, String password, DefaultCallback callback) {
        callback.send(post("/account/resetPassword.do", "mobile", mobile, "smsCode", smsCode, "password", password));
    }

    public void bindMobile(String uid, String cookie, String mobile, String smsCode, DefaultCallback callback) {
        callback.send(post("/account/bindMobile.do", "uid", uid, "cookie", cookie, "mobile", mobile, "smsCode", smsCode));
    }

    /** Sets a new password for a user whose phone has just been checked. */
    public void modifyPassword(String uid, String cookie, String newPassword, DefaultCallback callback) {
        callback.send(post("/account/modifyPassword.do", "uid", uid, "cookie", cookie, "newPassword", newPassword));
    }

    /** Turns the guest account uid into an own account with a name and a password. */
    public void upgradeGuestAccount(String uid, String cookie, String account, String password, DefaultCallback callback) {
        callback.send(post("/account/upgradeGuest.do", "uid", uid, "cookie", cookie, "account", account, "password", password));
    }

    /** Whether account is taken; the answer's data is true or false. */
    public void checkAccountExists(String account, String type, DefaultCallback callback) {
        callback.send(post("/account/checkAccount.do", "account", account, "type", type));
    }

    public void logout(String cookie, String uid, DefaultCallback callback) {
        callback.send(post("/account/logout.do", "cookie", cookie, "uid", uid));
    }

    private static okhttp3.Request post(String path, String... pairs) {
        return UrlHelper.form(UrlHelper.ACCOUNT_SERVER + path, pairs);
    }
}
