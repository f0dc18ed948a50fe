/*
 * Serves the update packages in the cache's update folder as read-only files behind content
 * addresses built from the app id. file and uri derive the disk path and the address from the same
 * app id, so what the downloader writes is what openFile reads. Query, insert, delete and update
 * change nothing.
 */
package com.yy.yyplaysdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the downloaded update packages to the system installer, which cannot read the SDK's cache
 * folder: content://&lt;package&gt;.update/&lt;appId&gt;.apk reads cache/update/&lt;appId&gt;.apk. Not
 * exported; the installer reads only the address it is granted.
 */
public class UpdateFileProvider extends ContentProvider {

    static File file(Context context, String appId) {
        return new File(folder(context), appId + ".apk");
    }

    private static File folder(Context context) {
        return new File(context.getCacheDir(), "update");
    }

    /**
     * The authority is the package name plus ".update"; the provider's declared authority has to
     * be the same for this address to reach it.
     */
    static Uri uri(Context context, String appId) {
        return Uri.parse("content://" + context.getPackageName() + ".update/" + appId + ".apk");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(folder(getContext()), uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every address gets the package-archive type the installer looks for.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
