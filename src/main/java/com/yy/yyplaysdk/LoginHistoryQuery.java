package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import java.util.List;

/**
 * Login history lookups, newest first.
 */
public class LoginHistoryQuery {

    public static List<JLoginHistoryItem> queryByGame(String game) {
        return JLoginHistoryItem.queryRows(new String[]{"game"}, new String[]{game});
    }

    /** The YY account (UDB) logins of every game. */
    public static List<JLoginHistoryItem> queryAllUdbLoginHistory() {
        return JLoginHistoryItem.queryRows(new String[]{"loginPlatform"}, new String[]{"102"});
    }
}
