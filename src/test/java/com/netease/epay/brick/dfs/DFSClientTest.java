/*
 * Device fingerprint for wallet requests: DFSClient collects the app's identity, the device's
 * system, hardware, settings and risk environment into one JSON object, once a process.
 */
package com.netease.epay.brick.dfs;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DFSClientTest {

    @Test
    public void theFingerprintNamesThisAppAndIsCollectedOnce() {
        // the engine loads the native stand-ins at the program's start
        System.loadLibrary("neoxstub");
        Application app = RuntimeEnvironment.getApplication();
        DFSClient.register(app, null);

        JSONObject info = DFSClient.getDeviceInfo(app, null);

        assertTrue(info.length() >= 10);
        assertTrue(info.toString().contains(app.getPackageName()));
        assertSame(info, DFSClient.getDeviceInfo(app, new JSONObject()));
    }
}
