package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

/**
 * The real-name server's client. The sid calls are for the anti-addiction check of a login; the
 * others are for the game's logged-in user.
 */
public class RealnameService {

    /**
     * The answer is an AntiAddictionModel.
     */
    public void checkRealname(String appId, String sid, JsonCallback callback) {
        callback.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/realname/fcm/check.do", "appId", appId, "sid", sid));
    }

    /**
     * The answer is an AntiAddictionRealNameStatusModel.
     */
    public void submitRealname(String appId, String sid, String realName, String idCard, JsonCallback callback) {
        callback.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/realname/fcm/submit.do", "appId", appId, "sid", sid,
                "realName", realName, "idCard", idCard));
    }

    /**
     * The answer is a RealNameAuthInfoModel.
     */
    public void checkRealnameAuto(String appId, JsonCallback callback) {
        JLoginHistoryItem login = getLoginItem(appId);
        callback.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/realname/check.do", "appId", appId,
                "uid", String.valueOf(login.uid), "credit", login.cookie));
    }

    /**
     * The answer is a RealNameSubmitModel.
     */
    public void submitRealnameAuto(String appId, String realName, String idCard, JsonCallback callback) {
        JLoginHistoryItem login = getLoginItem(appId);
        callback.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/realname/submit.do", "appId", appId,
                "uid", String.valueOf(login.uid), "credit", login.cookie, "realName", realName, "idCard", idCard));
    }

    private static JLoginHistoryItem getLoginItem(String appId) {
        GameSession session = GameSession.get(appId);
        JLoginHistoryItem login = session == null ? null : session.getLoginItem();
        return login == null ? new JLoginHistoryItem() : login;
    }
}
