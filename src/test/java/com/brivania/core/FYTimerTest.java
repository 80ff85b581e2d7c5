/*
 * Checks the timer's tick schedule on the Robolectric main looper, whose clock the test advances
 * by hand with idleFor. One listener counts ticks and finishes, and stops the timer from inside
 * its third tick. The test then restarts the same instance to show that a stopped timer can run
 * again.
 */
package com.brivania.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivania.core.utils.FYTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FYTimerTest {

    @Test
    public void ticksEveryIntervalOnceWhenStartedTwiceAndStopsFromOnTick() {
        // Single-element arrays let the anonymous listener change the counts, because captured
        // locals must be effectively final.
        final int[] ticks = {0};
        final int[] finished = {0};
        final FYTimer timer = new FYTimer();
        timer.setIntervalSecond(10);
        timer.setListener(new FYTimer.FYTimerListener() {
            @Override
            public void onTick() {
                ticks[0]++;
                if (ticks[0] == 3) {
                    // Stopping inside onTick must give exactly one onFinish and cancel later
                    // ticks. Without it, the 70 idle seconds below would give 7 ticks instead of
                    // 3.
                    timer.stop();
                }
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        timer.start();
        // The second start must not schedule a second chain of ticks. With two chains, the
        // 10-second mark would count 2 ticks.
        timer.start();

        // No tick has come at 9 seconds, so the first tick waits a full interval rather than
        // firing on start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, ticks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ticks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(3, ticks[0]);
        assertEquals(1, finished[0]);

        // Starting after the stop resumes ticking, and one more interval gives the fourth tick.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(4, ticks[0]);
    }
}
