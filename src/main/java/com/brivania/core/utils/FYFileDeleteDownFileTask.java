/*
 * Deletes downloaded files and their DbHolder records on a background thread. It looks up each id,
 * deletes the file at the stored path, then removes the record, and reports the count of files
 * actually deleted on the main thread.
 */
package com.brivania.core.utils;

import android.os.AsyncTask;

import com.brivania.core.base.FYAPP;
import com.brivania.core.download.bean.FileInfo;
import com.brivania.core.download.db.DbHolder;

import java.io.File;
import java.util.List;

/** 后台删除已下载的文件及其下载记录（按 FileInfo id），完成后在主线程回调 */
public class FYFileDeleteDownFileTask extends AsyncTask<String, String, String> {

    public interface onResponse {
        void onResponse(String response);
    }

    private final List ids;
    private final onResponse callback;

    public FYFileDeleteDownFileTask(List ids, onResponse callback) {
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The database is opened on the background thread.
        DbHolder db = new DbHolder(FYAPP.getInstance().getApplication());
        int deleted = 0;
        // String.valueOf lets the list hold ids of any type, for example Integer 5 becomes "5".
        for (Object id : ids) {
            FileInfo info = db.getFileInfo(String.valueOf(id));
            if (info == null) {
                // Ids with no record are skipped and not counted.
                continue;
            }
            File file = new File(info.getFilePath());
            // The count includes only files that existed and were deleted.
            if (file.exists() && file.delete()) {
                deleted++;
            }
            // The record is removed even when the file was already gone or could not be deleted.
            db.deleteFileInfo(info.getId());
        }
        return String.valueOf(deleted);
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
