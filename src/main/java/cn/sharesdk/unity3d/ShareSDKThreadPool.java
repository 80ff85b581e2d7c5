/*
 * Runs SafeRunnable tasks one at a time on a single shared scheduled thread, either at once or
 * after a delay in milliseconds. If submission fails, it logs the failure instead of throwing.
 * SafeRunnable wraps each task so that an exception from safeRun goes to the error hook and the
 * log, and does not escape to the executor thread.
 */
package cn.sharesdk.unity3d;

import android.text.TextUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShareSDKThreadPool {

	private static ScheduledExecutorService singleExecutor = Executors.newSingleThreadScheduledExecutor();

	public static final <T extends SafeRunnable> void singleExecute(T run) {
		try {
			singleExecutor.execute(run);
		} catch(Throwable t) {
			ShareSDKLog.e("singleExecuteError", t);
		}
	}

	public static final <T extends SafeRunnable> void singleExecute(T run, long delay) {
		try {
			singleExecutor.schedule(run, delay, TimeUnit.MILLISECONDS);
		} catch(Throwable t) {
			ShareSDKLog.e("singleExecuteError", t);
		}
	}

	public static abstract class SafeRunnable implements Runnable {

		public final void run() {
			try {
				if (!TextUtils.isEmpty(threadName())) {
					Thread.currentThread().setName(threadName());
				}
				safeRun();
			} catch (Throwable t) {
				// A throwing error hook is swallowed, so the original failure is still logged on
				// the next step.
				try {
					error(t);
				} catch (Throwable t1) {

				}
				ShareSDKLog.e("", t);
			}
		}

		public abstract void safeRun();

		public String threadName() {
			return "";
		}

		public void error(Throwable t) {

		}

	}
}
