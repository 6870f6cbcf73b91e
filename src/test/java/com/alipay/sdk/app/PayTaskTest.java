/*
 * The Alipay pay job through the SDK's own request packing: payV2 reaches the stand-in pay
 * gateway, which can open the order (session key, 3DES, gzip) and answers not completed; the
 * answer is opened again on the way back, and the pay's stat record goes to the log upload. The
 * authorisation takes the same path and its callback gets the code the answer carries.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;
import stubserver.routes.ThirdPartyRoutes;

@RunWith(RobolectricTestRunner.class)
public class PayTaskTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
    }

    /** Whether the gateway opened a request that carries the text. */
    private static boolean sent(String text) {
        synchronized (ThirdPartyRoutes.payRequests) {
            for (String request : ThirdPartyRoutes.payRequests) {
                if (request.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void thePayGoesThroughThePackingAndStaysUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> result = new PayTask(activity).payV2("out_trade_no=\"T-4711\"&total_fee=\"6.00\"", true);

        assertEquals("stand-in", result.get("gateway"));
        assertTrue(sent("T-4711"));
        assertTrue(!result.containsValue("9000"));
        long end = System.currentTimeMillis() + 10000;
        while (ThirdPartyRoutes.statUploads.isEmpty() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertTrue("the pay's stat record is uploaded", !ThirdPartyRoutes.statUploads.isEmpty());
    }

    @Test
    public void theAuthorisationIsNotGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger code = new AtomicInteger();
        new OpenAuthTask(activity).execute("scheme", OpenAuthTask.BizType.Deduct,
                Collections.singletonMap("sign_params", "agreement-9"), new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int resultCode, String memo, Bundle bizResult) {
                        code.set(resultCode);
                    }
                }, false);
        long end = System.currentTimeMillis() + 20000;
        while (code.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(6001, code.get());
        assertTrue(sent("agreement-9"));
    }
}
