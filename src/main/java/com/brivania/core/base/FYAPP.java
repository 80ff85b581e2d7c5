/*
 * Keeps a process-wide singleton holding the Application and a weak reference to the latest
 * created or resumed Activity. init must run before getApplication returns non-null, and it
 * registers lifecycle callbacks that keep the top Activity current.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * SDK 全局应用：保存 Application，并跟踪当前前台 Activity。
 */
public class FYAPP {

    private static FYAPP instance;

    private Application application;
    /**
     * The reference is weak so the tracked Activity can still be garbage collected; the getter
     * then returns null.
     */
    private WeakReference<Activity> topActivity;

    public static synchronized FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }

    /** Called from Application.attachBaseContext after super. */
    public void init(Application app) {
        // A repeated call with the same Application returns early, so the callbacks are not
        // registered twice.
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed Activity is the tracked one: if A is destroyed
                // while B is on top, B stays.
                if (getTopActivity() == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }
}
