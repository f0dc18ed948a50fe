package com.yy.yyplaysdk.serversdk.module.db.tables;

import com.yy.yyplaysdk.DbBaseEntity;
import com.yy.yyplaysdk.DbHelper;
import com.yy.yyplaysdk.serversdk.module.db.JDb;

import java.util.List;

/**
 * A pay order the pay server made and that is not finished yet; keyed by game, uid and order id.
 */
public class JPayOrder extends DbBaseEntity {
    private static final String TABLE = "pay_order";
    private static final String[] KEYS = {"game", "uid", "payOrderId"};

    public String game;
    public long uid;
    public String payOrderId;
    /** When the order was made, in milliseconds. */
    public long ts;

    /** The stored order, or a new one, stored now. */
    public static JPayOrder info(String game, long uid, String payOrderId) {
        List<JPayOrder> rows = db().query(TABLE, JPayOrder.class, KEYS,
                new String[]{game, String.valueOf(uid), payOrderId}, null);
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        JPayOrder order = new JPayOrder();
        order.game = game;
        order.uid = uid;
        order.payOrderId = payOrderId;
        order.ts = System.currentTimeMillis();
        db().save(TABLE, order);
        return order;
    }

    /** Forgets the order; nothing when there is none. */
    public static void delete(JPayOrder order) {
        if (order != null) {
            db().delete(TABLE, KEYS, new String[]{order.game, String.valueOf(order.uid), order.payOrderId});
        }
    }

    private static JDb db() {
        JDb db = DbHelper.getDb();
        db.createTable(TABLE, JPayOrder.class, KEYS);
        return db;
    }
}
