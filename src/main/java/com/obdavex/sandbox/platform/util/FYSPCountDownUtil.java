/*
 * Runs one delayed callback: the two setters fill the delegate and the delay, and start posts the
 * task to the main looper.
 */
package com.obdavex.sandbox.platform.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时执行：每次取一个新的计时器，到时在主线程回调
 */
public class FYSPCountDownUtil {

    public interface FinishDelegate {
        void onFinish();
    }

    private FinishDelegate finishDelegate;
    private long millisInFuture;

    public static FYSPCountDownUtil getCountDownTimer() {
        return new FYSPCountDownUtil();
    }

    public FYSPCountDownUtil setFinishDelegate(FinishDelegate finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    public FYSPCountDownUtil setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    /**
     * Each start posts one more task with the delay current at that moment, and none is cancelled;
     * the delegate is read only when the task runs.
     */
    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finishDelegate != null) {
                    finishDelegate.onFinish();
                }
            }
        }, millisInFuture);
    }
}
