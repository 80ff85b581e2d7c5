/*
 * Downloads files in the background with resume support. addTask only queues a url, target path
 * and broadcast action; submit starts one thread per queued task and skips any whose id is already
 * downloading. Each thread restores progress from DbHolder and continues with an HTTP Range
 * request. It saves progress and broadcasts a FileInfo snapshot at most once per second, then
 * saves and broadcasts the final complete or failed status.
 */
package com.brivania.core.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brivania.core.download.bean.FileInfo;
import com.brivania.core.download.db.DbHolder;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件下载：addTask(url, 文件, 广播 action).submit(context)。
 * 后台下载（支持断点续传），进度写入 DbHolder，并以广播 action 发送，extra "fy_core_download_extra" 为 FileInfo；
 * 状态 45 下载中，46 完成，47 失败。
 */
public class DownloadHelper {

    public static final String EXTRA = "fy_core_download_extra";
    public static final int STATUS_DOWNLOADING = 45;
    public static final int STATUS_COMPLETE = 46;
    public static final int STATUS_FAIL = 47;

    private static DownloadHelper instance;

    /**
     * Each entry is {url, absolute path, action}; submit empties the list.
     */
    private final List<String[]> pending = new ArrayList<>();
    /**
     * Ids of downloads in flight, guarded by this object's monitor and freed when the thread ends.
     */
    private final Set<String> running = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public synchronized DownloadHelper addTask(String url, File file, String action) {
        pending.add(new String[]{url, file.getAbsolutePath(), action});
        return this;
    }

    public synchronized DownloadHelper submit(Context context) {
        final Context app = context.getApplicationContext();
        for (final String[] task : pending) {
            final String id = FYMD5Utils.md5(task[0] + task[1]);
            // A duplicate of a running download is dropped, not retried, because pending is
            // cleared below.
            if (!running.add(id)) {
                continue;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(app, id, task[0], new File(task[1]), task[2]);
                    } finally {
                        synchronized (DownloadHelper.this) {
                            running.remove(id);
                        }
                    }
                }
            }, "fy-download").start();
        }
        pending.clear();
        return this;
    }

    private void download(Context context, String id, String url, File file, String action) {
        DbHolder db = new DbHolder(context);
        FileInfo info = db.getFileInfo(id);
        // Resumes only when the record exists and the file length equals the saved byte count;
        // e.g. a record of 4096 with a file of 5000 deletes the file and restarts from zero.
        if (info == null || !file.exists() || file.length() != info.getDownloadLocation()) {
            info = new FileInfo(id, url, file.getAbsolutePath(), 0, 0, STATUS_DOWNLOADING);
            file.delete();
        }
        // An already completed, intact download is rebroadcast without any network request.
        if (info.getDownloadStatus() == STATUS_COMPLETE) {
            send(context, action, info);
            return;
        }
        info.setDownloadStatus(STATUS_DOWNLOADING);
        HttpURLConnection conn = null;
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            long start = info.getDownloadLocation();
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            // 200 means the server ignored the range, so writing restarts at 0; 206 continues; any
            // other code fails.
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("HTTP " + code);
            }
            long length = conn.getContentLengthLong();
            // The total is the resumed offset plus the remaining length: 4096 + 1000 = 5096; an
            // unknown length keeps -1 until the end.
            info.setSize(length < 0 ? -1 : start + length);
            info.setDownloadLocation(start);
            db.saveFileInfo(info);
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Truncating to start drops the bytes past the offset, which clears the old file
                // when start was reset to 0.
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[16384];
                long lastSent = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    info.setDownloadLocation(info.getDownloadLocation() + n);
                    // Throttles saves and broadcasts to one per second of elapsed time.
                    if (System.currentTimeMillis() - lastSent >= 1000) {
                        lastSent = System.currentTimeMillis();
                        db.saveFileInfo(info);
                        send(context, action, info);
                    }
                }
            }
            if (info.getSize() < 0) {
                info.setSize(info.getDownloadLocation());
            }
            // A short or overlong read counts as a failure.
            if (info.getDownloadLocation() != info.getSize()) {
                throw new IllegalStateException("incomplete " + info.getDownloadLocation() + "/" + info.getSize());
            }
            info.setDownloadStatus(STATUS_COMPLETE);
        } catch (Exception e) {
            FYLog.d("下载失败:" + e);
            info.setDownloadStatus(STATUS_FAIL);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        db.saveFileInfo(info);
        send(context, action, info);
    }

    private void send(final Context context, String action, FileInfo info) {
        final Intent intent = new Intent(action);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        // Sends a copy so later updates on the download thread do not change the broadcast
        // payload; delivery is posted to the main thread.
        intent.putExtra(EXTRA, new FileInfo(info.getId(), info.getDownloadUrl(), info.getFilePath(), info.getSize(),
                info.getDownloadLocation(), info.getDownloadStatus()));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
