/*
 * Computes a file's CRC32 off the main thread. doInBackground reads the file in chunks and
 * publishes a percentage roughly every 1/25 of the size. AsyncTask then delivers each percentage
 * to onUpResponse and the final text to onResponse on the main thread. A null callback is skipped.
 */
package com.brivania.core.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * 后台计算文件 CRC32，结果为无符号十进制文本（java.util.zip.CRC32.getValue()），
 * 约每 4% 回调一次 onUpResponse，完成后在主线程回调 onResponse（失败为空串）。
 */
public class FYFileCRCTask extends AsyncTask<String, String, String> {

    public interface onResponse {
        void onResponse(String localCRC);

        void onUpResponse(String progress);
    }

    private final File file;
    private final onResponse callback;

    public FYFileCRCTask(File file, onResponse callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        CRC32 crc = new CRC32();
        long total = file.length();
        // step is a 25th of the size. The floor of 1 matters: for files under 25 bytes, step 0
        // would keep next from advancing and the inner loop would never end.
        long step = Math.max(1, total / 25);
        long done = 0;
        long next = step;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
                done += n;
                // A loop rather than an if, so one large read can cross several thresholds. A
                // 1000-byte file (step 40) read in one 8192-byte chunk publishes all 25 reports at
                // once, each "100".
                while (done >= next) {
                    // Math.max avoids dividing by zero, although an empty file never enters the
                    // read loop and publishes nothing.
                    publishProgress(String.valueOf(done * 100 / Math.max(1, total)));
                    next += step;
                }
            }
        } catch (Exception e) {
            // Any open or read failure gives the empty string instead of a CRC.
            return "";
        }
        // getValue is unsigned, so the text ranges from 0 to 4294967295.
        return String.valueOf(crc.getValue());
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (callback != null) {
            callback.onUpResponse(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
