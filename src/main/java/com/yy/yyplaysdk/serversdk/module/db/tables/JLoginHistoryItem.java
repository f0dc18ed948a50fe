package com.yy.yyplaysdk.serversdk.module.db.tables;

import com.yy.yyplaysdk.DbBaseEntity;
import com.yy.yyplaysdk.DbHelper;
import com.yy.yyplaysdk.model.ThirdLoginInfo;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.db.JDb;

import java.util.List;

/**
 * One login of an account in a game: the login history that the login pages offer again. A row
 * is keyed by uid and game.
 */
public class JLoginHistoryItem extends DbBaseEntity {
    private static final String TABLE = "login_history";
    private static final String[] KEYS = {"uid", "game"};

    public long uid;
    public String game;
    /** When the account last logged in to the game, in milliseconds. */
    public long ts;
    public String account;
    public String loginName;
    public String mobile;
    /** The stored credential; null or empty when the password must be typed again. */
    public String cookie;
    public String sid;
    public String nick;
    /** The account's avatar picture URL. */
    public String logo;
    public String gameName;
    /** 0 own account, 102 YY account, 103 WeChat, 105 QQ. */
    public int loginPlatform;
    /** 0 valid, 1 invalid. */
    public int state;
    /** The account server's account type (LoginType values). */
    public int loginType;
    /** How the account logged in (LocalLoginType values). */
    public int accounttype;

    /** The stored row of uid in game, or a new unsaved one. */
    public static JLoginHistoryItem info(long uid, String game) {
        List<JLoginHistoryItem> rows = queryRows(KEYS, new String[]{String.valueOf(uid), game});
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        JLoginHistoryItem item = new JLoginHistoryItem();
        item.uid = uid;
        item.game = game;
        return item;
    }

    public static void save(JLoginHistoryItem item) {
        db().save(TABLE, item);
    }

    public static void saveRows(List<JLoginHistoryItem> items) {
        for (JLoginHistoryItem item : items) {
            save(item);
        }
    }

    /** The rows whose columns equal values, newest first. */
    public static List<JLoginHistoryItem> queryRows(String[] columns, String[] values) {
        return db().query(TABLE, JLoginHistoryItem.class, columns, values, "ts DESC");
    }

    /** Every row, newest first. */
    public static List<JLoginHistoryItem> queryLoginHistories() {
        return db().query(TABLE, JLoginHistoryItem.class, null, null, "ts DESC");
    }

    public static void delete(long uid, String game) {
        db().delete(TABLE, KEYS, new String[]{String.valueOf(uid), game});
    }

    private static JDb db() {
        JDb db = DbHelper.getDb();
        db.createTable(TABLE, JLoginHistoryItem.class, KEYS);
        return db;
    }

    public boolean isGuest() {
        return loginType == LoginType.LoginType_Guest.getValue();
    }

    /** Takes the account details that this row lacks from other. */
    public void cloneRest(JLoginHistoryItem other) {
        account = other.account;
        loginName = other.loginName;
        mobile = other.mobile;
        nick = other.nick;
        gameName = other.gameName;
        loginPlatform = other.loginPlatform;
        loginType = other.loginType;
        accounttype = other.accounttype;
    }

    /** Takes what a union login gave: the uid, the session id, the credential and the nick. */
    public void convert(ThirdLoginInfo info) {
        uid = Long.parseLong(info.getUid());
        sid = info.getSid();
        cookie = info.getCredit();
        nick = info.getNick();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof JLoginHistoryItem)) {
            return false;
        }
        JLoginHistoryItem item = (JLoginHistoryItem) other;
        return uid == item.uid && (game == null ? item.game == null : game.equals(item.game));
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32)) * 31 + (game == null ? 0 : game.hashCode());
    }

    @Override
    public String toString() {
        return "JLoginHistoryItem{uid=" + uid + ", game=" + game + ", account=" + account + ", platform="
                + loginPlatform + ", state=" + state + ", ts=" + ts + "}";
    }
}
