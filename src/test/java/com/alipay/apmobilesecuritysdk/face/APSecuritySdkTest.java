/*
 * The device identity job as the pay SDK starts it: initToken finds no stored identity, sends the
 * device report (with the collected device info, the processor count among it as the CPU
 * directory's entries that NameMatchFilter takes) to the stand-in security center, keeps the
 * device id and token it answers, and hands them to the listener; the device id then reads back
 * from the stores after the process forgets it.
 */
package com.alipay.apmobilesecuritysdk.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.collect.DeviceInfoCollector;
import com.alipay.apmobilesecuritysdk.store.ConfigCache;
import com.alipay.sdk.m.device.NameMatchFilter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import stubserver.routes.ThirdPartyRoutes;

@RunWith(RobolectricTestRunner.class)
public class APSecuritySdkTest {
    @Test
    public void initTokenGetsTheDeviceIdFromTheSecurityCenterAndKeepsIt() throws Exception {
        StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ConfigCache.clearAll();
        int before = ThirdPartyRoutes.deviceReports.size();
        final AtomicReference<APSecuritySdk.TokenResult> answer = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);

        APSecuritySdk.getInstance(context).initToken(0, new HashMap<String, String>(), result -> {
            answer.set(result);
            done.countDown();
        });

        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(before + 1, ThirdPartyRoutes.deviceReports.size());
        JSONObject report = ThirdPartyRoutes.deviceReports.get(before);
        assertTrue("the device info goes along", report.getJSONObject("deviceData").length() > 10);
        Method name = com.alipay.apmobilesecuritysdk.device.DeviceInfoCollector.class
                .getDeclaredMethod("$", int.class, int.class, int.class);
        name.setAccessible(true);
        File[] cores = new File("/sys/devices/system/cpu/").listFiles(new NameMatchFilter(null));
        assertTrue(cores.length > 0);
        assertEquals(String.valueOf(cores.length),
                report.getJSONObject("deviceData").getString((String) name.invoke(null, 151, 155, 4701)));
        String apdid = answer.get().apdid;
        assertEquals(32, apdid.length());
        assertNotNull(answer.get().apdidToken);
        assertEquals("token-" + apdid.substring(0, 12), DeviceInfoCollector.getToken(context, ""));

        ConfigCache.clearAll();
        assertEquals(apdid, DeviceInfoCollector.getDeviceId(context));
    }
}
