/*
 * Acts as a game calling the sandbox platform under Robolectric. It starts the platform server,
 * sets up the SDK's application holder and a plain activity, then runs doInit followed by a guest
 * login through the dialog. Each listener callback goes through print, which echoes it and appends
 * it to callbacks. The Wait.until checks poll that list for a prefix, so each step waits for its
 * result before the next starts. After login the main looper is idled again, then isRealName and
 * the top fragment are reported.
 */
package com.obdavex.sandbox.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.Wait;

/**
 * The sandbox platform's caller, as a game would be: a listener that prints each callback,
 * doInit with the app id, key and channel of the settings, then login through the login dialog
 * (guest login). Run: mvn -B -o test -Dtest=SandboxStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SandboxStart {

    /**
     * Lines recorded by print, in arrival order. The waits match on the start of each line, so a
     * callback line must begin with its callback name.
     */
    private final List<String> callbacks = new ArrayList<>();

    private final FYSPPlatformListener listener = new FYSPPlatformListener() {
        public void initCallback(FYSPInitCallbackInfo info) {
            print("initCallback " + info.getParams());
        }

        public void loginCallback(FYSPLoginCallbackInfo info) {
            print("loginCallback " + info.getParams());
        }

        public void logoutCallback(FYSPLogoutCallbackInfo info) {
            print("logoutCallback " + info.getParams());
        }

        public void payCallback(FYSPPayCallbackInfo info) {
            print("payCallback " + info.getParams());
        }

        public void realnameCallback(FYSPRealnameCallbackInfo info) {
            print("realnameCallback " + info.getParams());
        }
    };

    private void print(String line) {
        System.out.println("[SandboxStart] " + line);
        callbacks.add(line);
    }

    @Test
    public void run() {
        PlatformServer.start();
        // the host's part: the SDK's application holder and a game activity on top
        FYAPP.getInstance().init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        FYCoreConfigManager settings = FYCoreConfigManager.getInstance();
        FYSPInitInfo initInfo = new FYSPInitInfo();
        // App id, key and channel come from the core settings singleton rather than literals, the
        // same values the SDK's request code signs with.
        initInfo.setAppId(settings.FY_GAME_APPID);
        initInfo.setAppKey(settings.FY_GAME_APPKEY);
        initInfo.setChannelId(settings.FY_GAME_CHANNELID);
        initInfo.setOrientation("1");
        FYSandboxPlatform platform = FYSandboxPlatform.getInstance();
        // Recorded through print too, but it begins with the platform name, so it cannot satisfy
        // the initCallback wait.
        print(platform.name() + " " + platform.version() + " doInit " + initInfo.getParams());
        platform.doInit(initInfo, listener);
        Wait.until(() -> callbacks.stream().anyMatch(c -> c.startsWith("initCallback")));

        print("login()");
        platform.login();
        // Drains the main looper so that anything login() posted has run before top reads the
        // fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the last fragment is not a DialogFragment, which stops the run at this
        // step.
        DialogFragment dialog = (DialogFragment) top(game);
        print("shown: " + dialog.getClass().getSimpleName());
        print("tap 游客登录");
        // The button id is resolved by name through FYResUtils, so the layout must keep the id
        // btn_guest.
        dialog.getView().findViewById(FYResUtils.getId("btn_guest")).performClick();
        Wait.until(() -> callbacks.stream().anyMatch(c -> c.startsWith("loginCallback")));
        // Drains again so that work posted during login has run before isRealName and top are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        print("isRealName() " + platform.isRealName() + ", shown: " + top(game).getClass().getSimpleName());
    }

    /**
     * Returns the fragment added last; with no fragments, size() - 1 is -1 and get throws
     * IndexOutOfBoundsException.
     */
    private static Fragment top(Activity activity) {
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }
}
