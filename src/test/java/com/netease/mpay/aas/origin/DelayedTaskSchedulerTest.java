/*
 * The account SDK's anti-addiction timer rule: cancelAll skips the jobs scheduled before it, and
 * a job scheduled right after it, in the same millisecond, still runs.
 */
package com.netease.mpay.aas.origin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DelayedTaskSchedulerTest {

    @Test
    public void aJobScheduledRightAfterCancelAllStillRuns() throws Exception {
        DelayedTaskScheduler scheduler = new DelayedTaskScheduler();
        CountDownLatch ran = new CountDownLatch(1);
        scheduler.cancelAll();
        scheduler.schedule(ran::countDown, 0, "timeout", true);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
