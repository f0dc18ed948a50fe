package com.yy.yyplaysdk.serversdk.module.db.tables;

import com.yy.yyplaysdk.DbBaseEntity;
import com.yy.yyplaysdk.DbHelper;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.serversdk.module.db.JDb;

import java.util.List;

/**
 * The account server's credential of an own account, shared by every game; keyed by uid.
 */
public class JOwnedItem extends DbBaseEntity {
    private static final String TABLE = "owned_account";
    private static final String[] KEYS = {"uid"};

    public long uid;
    /** The account server's uid of the account. */
    public long guid;
    public String account;
    public String cookie;
    public String mobile;

    /** The stored row of uid, or a new unsaved one. */
    public static JOwnedItem info(long uid) {
        List<JOwnedItem> rows = queryRows(KEYS, new String[]{String.valueOf(uid)});
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        JOwnedItem item = new JOwnedItem();
        item.uid = uid;
        return item;
    }

    public static List<JOwnedItem> queryRows(String[] columns, String[] values) {
        return db().query(TABLE, JOwnedItem.class, columns, values, null);
    }

    public static void save(JOwnedItem item) {
        db().save(TABLE, item);
    }

    private static JDb db() {
        JDb db = DbHelper.getDb();
        db.createTable(TABLE, JOwnedItem.class, KEYS);
        return db;
    }

    /** Takes the account details and the credential the account server gave. */
    public void convert(User user) {
        guid = user.getUid();
        account = user.getAccount();
        cookie = user.getCookie() == null || user.getCookie().length() == 0 ? user.getToken() : user.getCookie();
        mobile = user.getMobile() == null ? "" : user.getMobile();
    }
}
