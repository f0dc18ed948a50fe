/*
 * Static helpers for the SDK's SQLite use: versioned database file names built with
 * StringUtil.join, access to the shared JDb through DbHolder's provider, and SQL text with ?
 * placeholders. insertOrReplaceSql reads the PLACEHOLDERS table that the static block fills at
 * class load.
 */
package com.yy.yyplaysdk;

import com.duowan.supersdk.util.StringUtil;
import com.yy.yyplaysdk.serversdk.module.db.JDb;

public class DbHelper {
    public static final int DB_VERSION = 1;

    public static String getDataCenterDbName(long gameId) {
        return StringUtil.join("xgame_sdk_datacenter_v(", DB_VERSION, ")", gameId, ".db");
    }

    public static String getMoreDataCenterDbName() {
        return StringUtil.join("xgame_sdk_more_datacenter_v(", DB_VERSION, ")", ".db");
    }

    public static JDb getDb() {
        return DbHolder.getDbProvider().getDb();
    }

    /**
     * Needs at least one key, since primaryKeys[0] is read unchecked; {"a","b"} gives " WHERE a=?
     * AND b=?".
     */
    public static String whereClause(String[] primaryKeys) {
        StringBuilder builder = new StringBuilder();
        builder.append(" WHERE ").append(primaryKeys[0]).append("=?");
        if (primaryKeys.length > 1) {
            for (int i = 1; i < primaryKeys.length; i++) {
                builder.append(" AND ").append(primaryKeys[i]).append("=?");
            }
        }
        return builder.toString();
    }

    public static String[] PLACEHOLDERS = null;

    static {
        // Entry n holds n question marks: i=1 stores "(?)" and i=2 stores "(?,?)". Entry 0 stays
        // null, so the usable counts are 1 to 62.
        PLACEHOLDERS = new String[63];
        StringBuilder builder = new StringBuilder();
        builder.append("(?");
        for (int i = 1; i < PLACEHOLDERS.length; i++) {
            PLACEHOLDERS[i] = builder.toString() + ")";
            builder.append(",?");
        }
    }

    /**
     * columns must have 1 to 62 entries to find a placeholder group; an empty array fails at
     * columns[0].
     */
    public static String insertOrReplaceSql(String tableName, String[] columns) {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT OR REPLACE INTO ").append(tableName).append(" (" + columns[0]);
        for (int i = 1; i < columns.length; i++) {
            builder.append(",").append(columns[i]);
        }
        builder.append(") VALUES ").append(PLACEHOLDERS[columns.length]);
        return builder.toString();
    }
}
