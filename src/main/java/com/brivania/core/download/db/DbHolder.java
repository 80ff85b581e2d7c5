/*
 * Keeps download records (FileInfo) in one SQLite table keyed by id. Each DbHolder opens the
 * writable database through a static helper that all instances share. getFileInfo reads one row
 * back into a FileInfo, saveFileInfo inserts or overwrites a row, and deleteFileInfo removes one.
 */
package com.brivania.core.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivania.core.download.bean.FileInfo;

/** 下载记录（SQLite） */
public class DbHolder {

    private static final String TABLE = "fy_download_info";
    /**
     * Shared by every DbHolder and rebuilt only when a different application context arrives; the
     * class lock in the constructor guards it together with helperContext.
     */
    private static Helper helper;
    private static Context helperContext;

    private final SQLiteDatabase db;

    public DbHolder(Context context) {
        // Locking on the class keeps two threads that construct at once from each building a
        // helper and leaving the pair of statics mismatched.
        synchronized (DbHolder.class) {
            Context app = context.getApplicationContext();
            if (helper == null || helperContext != app) {
                helper = new Helper(app);
                helperContext = app;
            }
            // On first use this creates the database file and runs Helper.onCreate.
            db = helper.getWritableDatabase();
        }
    }

    public FileInfo getFileInfo(String id) {
        try (Cursor c = db.query(TABLE, null, "id = ?", new String[]{id}, null, null, null)) {
            // An id with no row gives null rather than an empty FileInfo.
            if (!c.moveToFirst()) {
                return null;
            }
            return new FileInfo(c.getString(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("url")),
                    c.getString(c.getColumnIndexOrThrow("path")), c.getLong(c.getColumnIndexOrThrow("size")),
                    c.getLong(c.getColumnIndexOrThrow("location")), c.getInt(c.getColumnIndexOrThrow("status")));
        }
    }

    public void saveFileInfo(FileInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("url", info.getDownloadUrl());
        values.put("path", info.getFilePath());
        values.put("size", info.getSize());
        values.put("location", info.getDownloadLocation());
        values.put("status", info.getDownloadStatus());
        // CONFLICT_REPLACE turns a second save with the same id into an overwrite, so saving the
        // same record twice leaves one row.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFileInfo(String id) {
        db.delete(TABLE, "id = ?", new String[]{id});
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "fy_core_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is the PRIMARY KEY, which is the conflict that CONFLICT_REPLACE in saveFileInfo
            // resolves.
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, url TEXT, path TEXT, size INTEGER, location INTEGER, status INTEGER)");
        }

        /**
         * The version stays 1, so this is never called and a changed CREATE statement only takes
         * effect on a fresh install.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
