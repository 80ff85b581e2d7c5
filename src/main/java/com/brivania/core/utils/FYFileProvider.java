/*
 * Read-only ContentProvider that serves files under the app's own internal or external files
 * directory; getType labels every file as an APK package. getUri puts a file's absolute path into
 * the URI path, and fileOf maps it back, resolving the path and accepting it only inside those two
 * directories. openFile and query both go through fileOf. Insert, delete and update change
 * nothing.
 */
package com.brivania.core.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 只读提供应用自身文件目录下的文件（安装包），authority 为 包名 + ".fyfileprovider"。
 */
public class FYFileProvider extends ContentProvider {

    public static Uri getUri(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fyfileprovider")
                .path(file.getAbsolutePath()).build();
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        try {
            // Canonicalizing resolves ".." and symlinks before the prefix check, so a path like
            // files/../shared_prefs/x is judged by where it really points.
            File file = new File(uri.getPath()).getCanonicalFile();
            // getExternalFilesDir can return null when external storage is unavailable; then only
            // the internal directory is accepted.
            File ext = getContext().getExternalFilesDir(null);
            String path = file.getPath();
            // The trailing separator stops a sibling such as "files2" from matching the prefix
            // "files"; the directory itself is not accepted, only entries inside it.
            if (path.startsWith(getContext().getFilesDir().getCanonicalPath() + File.separator)
                    || (ext != null && path.startsWith(ext.getCanonicalPath() + File.separator))) {
                return file;
            }
        } catch (java.io.IOException ignored) {
        }
        // An IOException from canonicalizing ends up here too, as not found.
        throw new FileNotFoundException(String.valueOf(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored; files always open read-only.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = fileOf(uri);
            // Display name and size are the columns receivers read for an openable file;
            // projection, selection and sort are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            // A rejected path gives a null cursor instead of an exception.
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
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
