/*
 * Checks the update step that runs when MainActivity starts. Each test publishes a target version
 * to the server with a form POST, launches the activity, waits for the FYProgressBarDialog
 * fragment and taps one of its buttons. With force_update_mode 1 the app downloads the package
 * itself, checks its CRC and starts the installer; with mode 2 it opens the download URL in a
 * browser. Channel init is counted as TYRInit calls beyond the number recorded before the test
 * started.
 */
package com.brivania.combine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;

import com.brivania.core.utils.FYFileUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.widget.FYProgressBarDialog;
import com.dalmenex.tanyudemo.MainActivity;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import platformserver.PlatformServer;
import testsupport.Wait;

/** The force update check at init, with a newer package published on the server. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdaterTest {

    private MainActivity main;
    /**
     * Number of TYRInit calls already recorded when the test starts.
     */
    private int inits;

    @Before
    public void startServer() {
        PlatformServer.start();
        inits = Collections.frequency(TYRSDK.getInstance().getCalls(), "TYRInit");
    }

    @After
    public void publishTheAppsOwnVersion() throws Exception {
        // Publishes target version 1.0.0 after every test, so the next test begins with that
        // version published.
        publish("target_version=1.0.0");
    }

    private static void publish(String form) throws Exception {
        // Posts the form to the server's publish path and requires a 200 answer.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + PlatformServer.start().port() + "/combine/open/package/publish").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
    }

    /** Launches the app and waits for the update dialog, then taps one of its buttons. */
    private void launchAndTap(String button) {
        // The update dialog appears asynchronously, so the wait covers both the fragment and its
        // view before the button is found by resource name and clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> dialog() != null && dialog().getView() != null);
        dialog().getView().findViewById(FYResUtils.getId(button)).performClick();
    }

    private FYProgressBarDialog dialog() {
        // Returns the first FYProgressBarDialog among the activity's fragments, or null while none
        // has been added.
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof FYProgressBarDialog) {
                return (FYProgressBarDialog) fragment;
            }
        }
        return null;
    }

    private int channelInits() {
        return Collections.frequency(TYRSDK.getInstance().getCalls(), "TYRInit") - inits;
    }

    @Test
    public void inAppUpdateDownloadsChecksTheCrcAndStartsTheInstaller() throws Exception {
        publish("target_version=1.2.0&force_update_mode=1&is_force_update=true");
        launchAndTap("msure");
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        // The assignment happens inside the wait, so the first started activity found is kept for
        // the asserts below.
        Wait.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith("_1.2.0.apk"));
        // No channel init happens while a forced update is being installed.
        assertEquals(0, channelInits());
    }

    @Test
    public void aDownloadThatFailsItsCrcIsDownloadedAgainOnRetry() throws Exception {
        publish("target_version=1.2.0&force_update_mode=1&is_force_update=true");
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(FYFileUtil.createDir(null, "down"), app.getPackageName() + "_1.2.0.apk");
        launchAndTap("msure");
        // damages the stand-in's 64 KiB package once it is on disk, before the main thread hears it is complete
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the file to reach 64 KiB, then overwrites it with as many
        // zero bytes, so its CRC no longer matches.
        while (apk.length() < 64 * 1024 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Files.write(apk.toPath(), new byte[64 * 1024]);
        // A failed check deletes the file; tapping the button again downloads the package afresh
        // and this time starts the installer.
        Wait.until(() -> !apk.exists());
        dialog().getView().findViewById(FYResUtils.getId("msure")).performClick();
        Wait.until(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void browserUpdateOpensTheDownloadUrl() throws Exception {
        publish("target_version=1.2.0&force_update_mode=2&is_force_update=true");
        launchAndTap("msure");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser receives the package URL, with the target version as its query parameter.
        assertTrue(browser.getDataString().endsWith("/combine/download/package.apk?version=1.2.0"));
    }

    @Test
    public void cancellingAnUpdateThatIsNotForcedGoesOnWithInit() throws Exception {
        publish("target_version=1.2.0&force_update_mode=2&is_force_update=false");
        launchAndTap("mcancel");
        // With is_force_update false, cancelling lets init go on, which gives exactly one channel
        // init.
        Wait.until(() -> channelInits() == 1);
    }
}
