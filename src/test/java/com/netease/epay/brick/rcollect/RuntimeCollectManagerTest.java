/*
 * Crash capture: with the Java crash capture on, a crash on any thread (the crash self-test
 * GalbeZo.testJavaCrash) reaches the disposer with its stack, after the analyzer has told which of
 * the cared-about names the stack mentions; after exit the capture is off again.
 */
package com.netease.epay.brick.rcollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import galbezo.GalbeZo;

@RunWith(RobolectricTestRunner.class)
public class RuntimeCollectManagerTest {
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        RuntimeCollectManager.getInst().exit();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void aCrashOnAnyThreadReachesTheDisposer() throws Exception {
        final CountDownLatch disposed = new CountDownLatch(1);
        final String[] stack = new String[1];
        final List<String> cared = new ArrayList<>();
        IDisposer disposer = new IDisposer() {
            @Override
            public void dispose(String type, Object captured) {
                stack[0] = type;
                disposed.countDown();
            }

            @Override
            public void foundCareList(List<String> list) {
                cared.addAll(list);
            }
        };
        DefaultAnalyzer analyzer = new DefaultAnalyzer() {
            @Override
            public List<String> careAbout() {
                return Collections.singletonList("galbezo");
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(null);
        RuntimeCollectManager.getInst().init(DefaultConfig.Builder.create()
                .enableJavaCrashCheck(true).javaDisposer(disposer).javaCrashAnalyzer(analyzer).build());
        RuntimeCollectManager.getInst().enter(RuntimeEnvironment.getApplication());

        GalbeZo.testJavaCrash(true);

        assertTrue(disposed.await(5, TimeUnit.SECONDS));
        assertNotNull(stack[0]);
        assertTrue(stack[0].contains("RuntimeException"));
        assertEquals(Collections.singletonList("galbezo"), cared);
    }
}
