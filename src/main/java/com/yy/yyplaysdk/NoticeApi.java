package com.yy.yyplaysdk;

import com.yy.yyplaysdk.net.netcallback.DefaultCallback;

/**
 * The SDK server's login and notice client.
 */
public class NoticeApi {

    /**
     * Logs the game in with another login: type "mgsdk" (params: the own account's User),
     * "credit" ({"credit"}), "configQQ" ({"access_token","openid"}) or "configWX" ({"code"}). The
     * answer is a ThirdLoginInfoModel.
     */
    public void unionLogin(String appId, String type, String packageName, String params, JsonCallback callback) {
        callback.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/union/login.do", "appId", appId, "type", type,
                "packageName", packageName, "params", params));
    }

    /** Activates the account uid in the game with its credential and an activation code. */
    public void activate(String appId, long uid, String credit, String code, DefaultCallback callback) {
        callback.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/union/activate.do", "appId", appId,
                "uid", String.valueOf(uid), "credit", credit, "code", code));
    }

    /** The notices of the game for its server; the answer is a NoticeModel. */
    public void fetchNotices(String appId, String serverId, JsonCallback callback) {
        callback.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/notice/list.do", "appId", appId, "serverId", serverId));
    }
}
