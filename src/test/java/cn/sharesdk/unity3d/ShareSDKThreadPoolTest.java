/*
 * Checks ShareSDKThreadPool.singleExecute with four tasks. They should run in submission order on
 * one thread, and a delayed task should run after the immediate ones. A task that throws should
 * reach its error method without stopping the tasks after it. Each task records its name and
 * thread in shared synchronized collections, and the test compares them once the delayed task
 * counts down its latch.
 */
package cn.sharesdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKThreadPoolTest {

    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    private final Set<Thread> threads = Collections.synchronizedSet(new HashSet<>());

    /**
     * The thread and the name are recorded before the throw, so a failing task still shows in both
     * collections; only a task given a latch counts it down.
     */
    private ShareSDKThreadPool.SafeRunnable task(String name, boolean fails, CountDownLatch done) {
        return new ShareSDKThreadPool.SafeRunnable() {
            @Override
            public void safeRun() {
                threads.add(Thread.currentThread());
                ran.add(name);
                if (fails) {
                    throw new IllegalStateException(name);
                }
                if (done != null) {
                    done.countDown();
                }
            }

            @Override
            public void error(Throwable t) {
                ran.add("error " + t.getMessage());
            }
        };
    }

    @Test
    public void tasksRunInOrderOnOneThreadAndAThrowingTaskReachesError() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Submitted first with a 200 ms delay, yet the expected order has it last; its latch is
        // the only thing the test waits for.
        ShareSDKThreadPool.singleExecute(task("delayed", false, done), 200);
        ShareSDKThreadPool.singleExecute(task("first", false, null));
        ShareSDKThreadPool.singleExecute(task("throws", true, null));
        ShareSDKThreadPool.singleExecute(task("after", false, null));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The error entry comes right after "throws" and before "after", so error runs before the
        // next task starts.
        assertEquals(Arrays.asList("first", "throws", "error throws", "after", "delayed"), ran);
        assertEquals(1, threads.size());
    }
}
