package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The login manager's accounts: every remembered account, each game's own list, the current one
 * and the one the last login request remembered.
 */
public class LoginState extends kvo.ObservableObject {
    public final Map<String, AppState> appStates = new HashMap<String, AppState>();
    public final AccountList accounts = new AccountList();

    @KvoAnnotation(name = "current")
    public JLoginHistoryItem current;
    /**
     * The newest account of the game when it last asked for login; null after a logout. The login
     * window opens on the page that fits its login type.
     */
    public JLoginHistoryItem lastAccount;
    public JLoginHistoryItem directLoginAccount;
    public boolean loggedOut;

    public static class AppState {
        public List<JLoginHistoryItem> accounts = new ArrayList<JLoginHistoryItem>();
    }

    public static class AccountList extends ArrayList<JLoginHistoryItem> {
        /**
         * Replaces the whole content.
         */
        public void set(List<JLoginHistoryItem> items) {
            clear();
            addAll(items);
        }
    }
}
