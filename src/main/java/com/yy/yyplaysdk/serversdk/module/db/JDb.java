package com.yy.yyplaysdk.serversdk.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.yyplaysdk.DbBaseEntity;
import com.yy.yyplaysdk.DbHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's SQLite database. Each table holds rows of one DbBaseEntity type and is made on its
 * first use; every value goes into the SQL as a parameter.
 */
public class JDb {
    private final SQLiteOpenHelper helper;
    private final Set<String> tables = new HashSet<String>();
    private SQLiteDatabase db;

    /** The database file name is looked up through context, so its getDatabasePath decides where. */
    public JDb(Context context, String name) {
        helper = new SQLiteOpenHelper(context, name, null, DbHelper.DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    /** Makes table for rows of type, keyed by keys, unless it exists. */
    public synchronized void createTable(String table, Class<? extends DbBaseEntity> type, String[] keys) {
        if (tables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (Field column : DbBaseEntity.columns(type)) {
            Class<?> javaType = column.getType();
            boolean number = javaType == long.class || javaType == int.class;
            sql.append(column.getName()).append(number ? " INTEGER, " : " TEXT, ");
        }
        sql.append("PRIMARY KEY (").append(join(keys)).append("))");
        db.execSQL(sql.toString());
        tables.add(table);
    }

    /** Writes row over the row with the same keys. */
    public synchronized void save(String table, DbBaseEntity row) {
        List<Field> columns = DbBaseEntity.columns(row.getClass());
        String[] names = new String[columns.size()];
        Object[] values = new Object[columns.size()];
        try {
            for (int i = 0; i < names.length; i++) {
                names[i] = columns.get(i).getName();
                values[i] = columns.get(i).get(row);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.execSQL(DbHelper.insertOrReplaceSql(table, names), values);
    }

    /** The rows whose columns equal args (all rows when columns is null), in orderBy's order. */
    public synchronized <T extends DbBaseEntity> List<T> query(String table, Class<T> type, String[] columns,
                                                               String[] args, String orderBy) {
        String sql = "SELECT * FROM " + table + (columns == null ? "" : DbHelper.whereClause(columns))
                + (orderBy == null ? "" : " ORDER BY " + orderBy);
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            List<Field> fields = DbBaseEntity.columns(type);
            while (cursor.moveToNext()) {
                T row = type.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (field.getType() == long.class) {
                        field.setLong(row, cursor.getLong(index));
                    } else if (field.getType() == int.class) {
                        field.setInt(row, cursor.getInt(index));
                    } else {
                        field.set(row, cursor.getString(index));
                    }
                }
                rows.add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Deletes the rows whose columns equal args. */
    public synchronized void delete(String table, String[] columns, String[] args) {
        db.execSQL("DELETE FROM " + table + DbHelper.whereClause(columns), args);
    }

    private static String join(String[] names) {
        StringBuilder joined = new StringBuilder(names[0]);
        for (int i = 1; i < names.length; i++) {
            joined.append(",").append(names[i]);
        }
        return joined.toString();
    }
}
