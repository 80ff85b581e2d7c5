/*
 * Start of the demo app (README): starts the stand-in platform server and launches the app under
 * Robolectric as Android would (GameApplication, the channel's launcher splash XTYRSplashActivity,
 * then FY_PLATFORM_ACTIVITY = MainActivity), taps 登录, 支付 and the two role buttons as a player
 * would, prints each SDK callback and saves the screen to target/demo-app.png.
 * Run: mvn -B -o test -Dtest=DemoAppStart
 */
package com.dalmenex.tanyudemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivania.combine.third.XTYRSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoAppStart {

    private int printed;

    @Test
    public void start() throws Exception {
        PlatformServer.start();
        XTYRSplashActivity splash = Robolectric.buildActivity(XTYRSplashActivity.class).setup().get();
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("[demo] splash finished, starting " + game.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        awaitCallback("initCallback");

        View screen = main.getWindow().getDecorView();
        tap(screen, "button01", "登录", "loginCallback");
        tap(screen, "button02", "支付", "payCallback");
        tap(screen, "button05", "button05 (进入服务器)", null);
        tap(screen, "button06", "button06 (创建角色)", null);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("fy.project.dir", "."), "target/demo-app.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[demo] screenshot " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private void tap(View screen, String tag, String label, String callback) {
        System.out.println("[demo] tap " + label);
        screen.findViewWithTag(tag).performClick();
        if (callback != null) {
            awaitCallback(callback);
        } else {
            Wait.until(() -> true);
        }
    }

    /** Runs the app until the SDK called the game's callback, printing the SDK's callback lines. */
    private void awaitCallback(String name) {
        Wait.until(() -> {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FYSDK");
            boolean seen = false;
            for (; printed < logs.size(); printed++) {
                String msg = logs.get(printed).msg;
                if (msg.startsWith("FYCombine ")) {
                    System.out.println("[demo] SDK callback " + msg.substring("FYCombine ".length()));
                    seen |= msg.startsWith("FYCombine " + name + ":");
                }
            }
            return seen;
        });
    }
}
