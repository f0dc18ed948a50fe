/*
 * Opens the SDK's SQLite file "yy_play_sdk.db" through JDb and serves it as a DbProvider. A static
 * block picks the directory once per class load. DbPathContext points JDb's path lookups at that
 * directory. If opening there throws, the constructor reports the error and reopens the file with
 * the plain context.
 */
package com.yy.yyplaysdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.yy.yyplaysdk.serversdk.module.db.JDb;

import java.io.File;

public class YyPlayDbProvider extends AppContext implements DbProvider {

    private static String dbDirPath = "";

    static {
        File dir = null;
        try {
            // Only when all three checks pass is the folder under getFilesDir used; otherwise dir
            // stays null for the fallback below.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && DeviceInfo.isSdCardAvailable()
                    && hasStoragePermission()) {
                // The database holds the logins' credentials, so it stays in the app's own storage.
                dir = new File(context.getFilesDir().getPath(), ".yyplaysdk_db");
            }
            if (dir == null) {
                // The parent of a database path is the app's default database folder.
                String path = context.getDatabasePath("a").getParent();
                dir = new File(path);
            }

            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dir = null;
        }

        if (dir != null) {
            dbDirPath = dir.getAbsolutePath();
        } else {
            dbDirPath = "";
        }
    }

    private JDb db;

    /**
     * Below API 23 this is always true. From 23 on, it needs context to be an Activity, and a
     * failed cast or check counts as no permission.
     */
    private static boolean hasStoragePermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                result = ((Activity) context).checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    private DataCenterBase dbBase = new DataCenterBase();

    public YyPlayDbProvider() {
        DbHolder.dbRegistry.register(this, dbBase);
        try {
            db = new JDb(new DbPathContext(context), "yy_play_sdk.db");
            db.open();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report("数据库异常：" + (e != null ? e.getMessage() : ""));
            // The fallback opens the same file name under the default paths; exceptions here are
            // not caught.
            db = new JDb(context, "yy_play_sdk.db");
            db.open();
        }
    }

    @Override
    public JDb getDb() {
        return db;
    }

    class DbPathContext extends ContextWrapper {
        public DbPathContext(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            if (!TextUtils.isEmpty(dbDirPath)) {
                return new File(dbDirPath, name);
            }
            return super.getDatabasePath(name);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            // Both overloads open the resolved file directly; the caller's mode, cursor factory
            // and error handler are not passed on.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                   SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }
    }
}
