/*
 * Runs DownloadHelper against files served by the local server and checks three things: the
 * FileInfo progress broadcasts, the row kept in DbHolder and the CRC text from FYFileCRCTask. A
 * download is followed through broadcasts sent under the task's own action, and it ends at status
 * 46 for a complete file or 47 for a failed one. Rows are looked up by the MD5 of the URL followed
 * by the file's absolute path.
 */
package com.brivania.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivania.core.download.DownloadHelper;
import com.brivania.core.download.bean.FileInfo;
import com.brivania.core.download.db.DbHolder;
import com.brivania.core.utils.FYFileCRCTask;
import com.brivania.core.utils.FYFileUtil;
import com.brivania.core.utils.FYMD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.CRC32;

import platformserver.PlatformServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    /**
     * Application used both to register the receivers and to submit the tasks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Downloads url into file and gives every FileInfo broadcast, the last one final (46 or 47). */
    private List<FileInfo> download(String url, File file, String action) {
        final List<FileInfo> infos = new ArrayList<>();
        // The receiver is registered before the task is submitted, so the first broadcast cannot
        // be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                infos.add((FileInfo) intent.getSerializableExtra("fy_core_download_extra"));
            }
        }, new IntentFilter(action));
        DownloadHelper.getInstance().addTask(url, file, action).submit(app);
        // A status of 46 or above marks the final broadcast.
        Wait.until(() -> !infos.isEmpty() && infos.get(infos.size() - 1).getDownloadStatus() >= 46);
        return infos;
    }

    @Test
    public void downloadsTheFileToStatus46AndKeepsTheRow() throws Exception {
        final byte[] apk = new byte[300000];
        // The fixed seed gives the same 300000 bytes on every run.
        new Random(1).nextBytes(apk);
        PlatformServer server = PlatformServer.start();
        server.raw("/core/test/game.apk", exchange -> PlatformServer.send(exchange, 200, apk, "application/octet-stream"));
        String url = "http://127.0.0.1:" + server.port() + "/core/test/game.apk";
        File file = new File(FYFileUtil.createDir(null, "down"), "game.apk");

        List<FileInfo> infos = download(url, file, "core_test_download");
        FileInfo last = infos.get(infos.size() - 1);
        assertEquals(46, last.getDownloadStatus());
        assertEquals(apk.length, last.getSize());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        FileInfo row = new DbHolder(app).getFileInfo(FYMD5Utils.md5(url + file.getAbsolutePath()));
        assertEquals(last.getId(), row.getId());
        assertEquals(46, row.getDownloadStatus());
        // Once the download is complete, the row's download location equals the full length of the
        // file.
        assertEquals(apk.length, row.getDownloadLocation());

        // ForceUpdater compares this text with the server's file_valid_uniq: CRC32 as unsigned decimal.
        CRC32 crc = new CRC32();
        crc.update(apk);
        final AtomicReference<String> local = new AtomicReference<>();
        // Counts the onUpResponse progress calls.
        final int[] progress = {0};
        new FYFileCRCTask(file, new FYFileCRCTask.onResponse() {
            @Override
            public void onResponse(String localCRC) {
                local.set(localCRC);
            }

            @Override
            public void onUpResponse(String p) {
                progress[0]++;
            }
        }).execute(new String[0]);
        Wait.until(() -> local.get() != null);
        // getValue returns a non-negative long, so the expected text is CRC32 written as an
        // unsigned decimal.
        assertEquals(String.valueOf(crc.getValue()), local.get());
        // For this 300000-byte file the task must report progress between 20 and 26 times.
        assertTrue(progress[0] >= 20 && progress[0] <= 26);
    }

    @Test
    public void aMissingFileEndsWithStatus47() {
        // The test routes nothing at this path, so the server has no file to send.
        String url = "http://127.0.0.1:" + PlatformServer.start().port() + "/core/test/none.apk";
        File file = new File(FYFileUtil.createDir(null, "down"), "none.apk");

        List<FileInfo> infos = download(url, file, "core_test_missing");
        // Both the final broadcast and the stored row end at 47.
        assertEquals(47, infos.get(infos.size() - 1).getDownloadStatus());
        assertEquals(47, new DbHolder(app).getFileInfo(FYMD5Utils.md5(url + file.getAbsolutePath())).getDownloadStatus());
    }
}
