/*
 * Analytics upload: once the SDK starts tracing (PacManHelper.init, as SdkInit does), an event that
 * a flow eats is stored by PacMan and uploaded in a batch to the collector when the flow ends
 * (the stand-in keeps what it gets); an upload the collector does not get is kept and sent with
 * the next one. With PacMan switched off, the event is sent directly.
 */
package com.netease.epay.sdk.datac.soldier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.netease.epay.sdk.datac.SWBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.routes.EpayRoutes;

@RunWith(RobolectricTestRunner.class)
public class PacManHelperTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        EpayRoutes.dataPoints.clear();
        context = RuntimeEnvironment.getApplication();
    }

    private boolean collectorGot(String text) throws InterruptedException {
        return collectorGot(text, 15000);
    }

    private boolean collectorGot(String text, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            synchronized (EpayRoutes.dataPoints) {
                for (String batch : EpayRoutes.dataPoints) {
                    if (batch.contains(text)) {
                        return true;
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void anEatenEventIsUploadedToTheCollector() throws Exception {
        PacManHelper.init(context, "device-1", true);
        PacManHelper.eat(new SWBuilder().action("pay-event-one").build());
        // the end of a flow uploads what is stored at once
        PacManHelper.gg();

        assertTrue(collectorGot("pay-event-one"));
    }

    @Test
    public void anEventTheCollectorMissesIsKeptAndSentLater() throws Exception {
        PacManHelper.init(context, "device-1", true);
        PacManHelper.eat(new SWBuilder().action("pay-event-three").build());
        String server = System.getProperty(StubServer.SETTING);
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:1");
        try {
            PacManHelper.gg();
            assertFalse(collectorGot("pay-event-three", 3000));
        } finally {
            System.setProperty(StubServer.SETTING, server);
        }
        PacManHelper.gg();

        assertTrue(collectorGot("pay-event-three", 15000));
    }

    @Test
    public void withPacManOffTheEventGoesDirectly() throws Exception {
        PacManHelper.init(context, "device-1", false);
        PacManHelper.eat(new SWBuilder().action("pay-event-two").build());

        assertTrue(collectorGot("pay-event-two"));
    }
}
