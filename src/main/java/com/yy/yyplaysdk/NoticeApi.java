package com.yy.yyplaysdk;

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
}
