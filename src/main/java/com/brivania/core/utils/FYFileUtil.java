/*
 * File helpers: reads the app's version name, creates directories under the app's files area, and
 * opens an APK with the system installer.
 */
package com.brivania.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.brivania.core.base.FYAPP;

import java.io.File;

public class FYFileUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure gives an empty string.
            return "";
        }
    }

    /** parent 为 null 时建在应用的外部文件目录（没有则内部文件目录）下 */
    public static File createDir(File parent, String name) {
        if (parent == null) {
            Context app = FYAPP.getInstance().getApplication();
            parent = app.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable, so the
            // internal files directory is used.
            if (parent == null) {
                parent = app.getFilesDir();
            }
        }
        File dir = new File(parent, name);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir;
    }

    /** 调起系统安装器安装 apk（7.0 起经 FYFileProvider 以 content:// 提供） */
    public static void installApk(File file) {
        Activity top = FYAPP.getInstance().getTopActivity();
        // Prefers the top activity; the Application fallback works because FLAG_ACTIVITY_NEW_TASK
        // is added below.
        Context context = top != null ? top : FYAPP.getInstance().getApplication();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FYFileProvider.getUri(context, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
