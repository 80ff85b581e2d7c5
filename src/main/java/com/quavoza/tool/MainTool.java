/*
 * Activity helpers: relaunching the app from its own launch intent, and opening a join-group URI
 * built from a key while reporting whether an activity accepted it.
 */
package com.quavoza.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MainTool {
    private static void RestartApplication (final Activity mainActivity, int flag) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run () {
                // The relaunch and process kill run on a new thread, while the UI thread finishes
                // the current activity right after starting it.
                new Thread() {
                    @Override
                    public void run () {
                        String packageName = mainActivity.getPackageName(); // 获得包名
                        Intent intent = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName); // 通过包名获取启动Intent
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除目标Activity之上的其它Activity
                        mainActivity.startActivity(intent); // 开始新的Activity
                        android.os.Process.killProcess(android.os.Process.myPid()); // 将当前进程干掉
                    }
                }.start();
                mainActivity.finish();
            }
        });
    }

    public static boolean joinQQGroup (Activity mainActivity, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" +
                        key));
        try {
            // startActivity throws when no installed activity handles the URI; that case returns
            // false instead of crashing.
            mainActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
