/*
 * Runs a repeating callback on the main thread. start posts one tick a full interval ahead, each
 * tick reposts itself before calling onTick, and stop cancels the pending tick and then calls
 * onFinish. The running flag is shared by all three methods, so a second start or a second stop
 * does nothing.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程重复计时器：每 intervalSecond 秒回调一次 onTick，首次在一个间隔之后。
 * 重复 start 不会叠加；可在 onTick 中 stop，stop 时回调 onFinish。
 */
public class FYTimer {

    public interface FYTimerListener {
        void onTick();

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalSecond = 1;
    private FYTimerListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Reposting before onTick lets a stop() inside onTick remove this very repost. The
            // next tick comes one interval after this one began.
            handler.postDelayed(this, intervalSecond * 1000L);
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = Math.max(1, intervalSecond);
    }

    public void setListener(FYTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, intervalSecond * 1000L);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onFinish();
        }
    }
}
