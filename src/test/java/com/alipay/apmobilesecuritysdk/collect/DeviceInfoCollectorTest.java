/*
 * The device identity job: collect() finds no stored identity, sends the device report (with the
 * collected device info) to the stand-in security center, and keeps the device id and token it
 * answers, in memory and in the stores, so that the device id reads back after the process
 * forgets it.
 */
package com.alipay.apmobilesecuritysdk.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.store.ConfigCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubserver.StubServer;
import stubserver.routes.ThirdPartyRoutes;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {
    @Test
    public void collectGetsTheDeviceIdFromTheSecurityCenterAndKeepsIt() throws Exception {
        StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ConfigCache.clearAll();
        int before = ThirdPartyRoutes.deviceReports.size();

        int status = new DeviceInfoCollector(context).collect(new HashMap<String, String>());

        assertEquals(0, status);
        assertEquals(before + 1, ThirdPartyRoutes.deviceReports.size());
        JSONObject report = ThirdPartyRoutes.deviceReports.get(before);
        assertTrue("the device info goes along", report.getJSONObject("deviceData").length() > 10);
        String apdid = DeviceInfoCollector.getCachedDeviceId(context);
        assertEquals(32, apdid.length());
        assertEquals("token-" + apdid.substring(0, 12), DeviceInfoCollector.getToken(context, ""));

        ConfigCache.clearAll();
        assertEquals(apdid, DeviceInfoCollector.getDeviceId(context));
    }
}
