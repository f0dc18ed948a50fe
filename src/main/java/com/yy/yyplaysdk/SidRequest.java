package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import java.util.List;

/**
 * Asks the SDK server for a fresh session id of the game's current login: the newest login of
 * the game in the history, by its credential. The answer is {"data":{"sid"}}.
 */
public class SidRequest {

    public void fetch(String appId, JsonCallback callback) {
        List<JLoginHistoryItem> logins = LoginHistoryQuery.queryByGame(appId);
        JLoginHistoryItem login = logins.isEmpty() ? new JLoginHistoryItem() : logins.get(0);
        callback.send(UrlHelper.form(UrlHelper.SDK_SERVER + "/union/sid.do", "appId", appId,
                "uid", String.valueOf(login.uid), "credit", login.cookie));
    }
}
