/*
 * Single entry point for the sandbox platform: each action first sends an event report through
 * LogService, then forwards the call to a FYSPActionManager that does the work. doInit and pay
 * check their arguments first. When one is null, they report an error-level event and return
 * without forwarding. onStart and onStop set the shared lifecycle's background flag and pass the
 * change on to the real-name manager.
 */
package com.obdavex.sandbox.platform;

import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.manager.FYSPActionManager;
import com.obdavex.sandbox.platform.manager.FYSPLifecycle;
import com.obdavex.sandbox.platform.manager.FYSPRealNameManager;
import com.obdavex.sandbox.platform.service.LogService;

import java.util.Map;

public class FYSandboxPlatform implements IFYSPAction {

    public static final String FYSandboxPlatformName = "FYSandboxPlatform";
    public static final String FYSandboxPlatformVersion = "3.3.52";
    public static final String INTERNAL_VERSION = "10289";

    /**
     * Created lazily on the first getInstance call; every later call returns the same object, and
     * with it the same delegate.
     */
    private static FYSandboxPlatform instance;
    /**
     * Delegate that receives every forwarded action; it is assigned once, in the constructor.
     */
    private IFYSPAction mAction;


    private FYSandboxPlatform() {
        if(mAction == null) {
            mAction = new FYSPActionManager();
        }
    }

    public static FYSandboxPlatform getInstance() {
        if(instance == null) {
            instance = new FYSandboxPlatform();
        }
        return instance;
    }


    @Override
    public void doInit(FYSPInitInfo initInfo, FYSPPlatformListener listener) {
        // A null info or listener stops here, so the delegate never sees a partial init. Both
        // cases use event id 13001 and differ only in the extra message.
        if (initInfo == null) {
            LogService.init()
                    .eventId("13001")
                    .level("error")
                    .desc("调用-doInit")
                    .addExtra("message", "initInfo为空")
                    .report();
            return;
        }
        if (listener == null) {
            LogService.init()
                    .eventId("13001")
                    .level("error")
                    .desc("调用-doInit")
                    .addExtra("message", "listener为空")
                    .report();
            return;
        }
        // The success-path report carries the init parameters as JSON before the call is
        // forwarded.
        LogService.init()
                .eventId("13001")
                .desc("调用-doInit")
                .addJsonExtra("params", initInfo.getParams())
                .report();
        mAction.doInit(initInfo, listener);
    }

    @Override
    public void pay(FYSPPayInfo payInfo) {
        if (payInfo == null) {
            LogService.init()
                    .eventId("13001")
                    .level("error")
                    .desc("调用-pay")
                    .addExtra("message", "payInfo为null")
                    .report();
            return;
        }
        // Same pattern as doInit: the payment parameters are reported as JSON, then the call goes
        // to the delegate.
        LogService.init()
                .eventId("13001")
                .desc("调用-pay")
                .addJsonExtra("params", payInfo.getParams())
                .report();
        mAction.pay(payInfo);
    }

    @Override
    public void login() {
        // login, logout and switchAccount all tag their reports with the same chain name, which
        // groups them in the event log.
        LogService.init()
                .eventId("13001")
                .desc("调用-login")
                .chain("login")
                .report();
        mAction.login();
    }

    @Override
    public void logout() {
        LogService.init()
                .eventId("13001")
                .desc("调用-logout")
                .chain("login")
                .report();
        mAction.logout();
    }

    @Override
    public void switchAccount() {
        LogService.init()
                .eventId("13001")
                .desc("调用-switchAccount")
                .chain("login")
                .report();
        mAction.switchAccount();
    }

    @Override
    public void realName() {
        LogService.init()
                .eventId("13001")
                .desc("调用-realName")
                .report();
        mAction.realName();
    }

    @Override
    public boolean isRealName() {
        // Unlike the other calls, this query sends no report and returns the delegate's answer
        // directly.
        return mAction.isRealName();
    }

    @Override
    public void userCenter(FYSPUsercenterData data) {
        LogService.init()
                .eventId("13001")
                .desc("调用-userCenter")
                .report();
        // data is forwarded without a null check, unlike the arguments of pay and doInit.
        mAction.userCenter(data);
    }

    public void onStart() {
        // Marks the app as foreground in the shared lifecycle state, then notifies the real-name
        // manager.
        FYSPLifecycle.getInstance().setIsBackground(false);
        FYSPRealNameManager.getInstance().onStart();
    }

    public void onStop() {
        // Marks the app as background before notifying the real-name manager.
        FYSPLifecycle.getInstance().setIsBackground(true);
        FYSPRealNameManager.getInstance().onStop();
    }

    @Deprecated
    public void setDev(boolean isDev) {

    }

    @Deprecated
    public void setDevURLMap(Map urlMap) {

    }

    public String name() {
        // name and version return fixed constants and do not depend on initialization.
        return FYSandboxPlatformName;
    }

    public String version() {
        return FYSandboxPlatformVersion;
    }

}
