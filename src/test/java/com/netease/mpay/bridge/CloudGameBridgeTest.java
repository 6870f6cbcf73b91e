/*
 * The cloud-game bridge from the program's start: Client registers UniSDK's cloud-game channel,
 * whose init starts CloudGameMgr (it binds the cloud device's service) and hands mpay's bridge the
 * channel's value source. The values the cloud device's service reports then come back out of
 * MPayBridge.collectInfo, the device summary that mpay's account requests carry.
 */
package com.netease.mpay.bridge;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;

import com.netease.party.Client;
import com.privilin.cloud.ICloudGameService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloudGameBridgeTest {

    @Test
    public void theCloudDevicesValuesReachMpayThroughTheBridge() throws Exception {
        StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // the cloud device's service, as the cloud host would answer the game's bind
        final JSONObject device = new JSONObject()
                .put(MpayCloudGameHandler.DEVICE_ID, "device-42")
                .put(MpayCloudGameHandler.CLIENT_IP, "client-ip-7")
                .put(MpayCloudGameHandler.SOURCE, "source-3")
                .put(MpayCloudGameHandler.SOURCE_INFO, "source-info-4")
                .put(MpayCloudGameHandler.CID, "cid-5")
                .put(MpayCloudGameHandler.CID_TIME, "cid-time-6")
                .put(MpayCloudGameHandler.UID, "uid-8");
        ICloudGameService.Stub service = new ICloudGameService.Stub() {
            @Override
            public String getDeviceInfo() {
                return device.toString();
            }

            @Override
            public String getExtra() {
                return "{\"zone\":\"zone-east\"}";
            }
        };
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("cloud.host", "cloud.host.DeviceService"), service);

        Robolectric.buildActivity(Client.class).setup();
        ShadowLooper.idleMainLooper();

        String info = MPayBridge.getInstance().collectInfo();
        assertTrue(info, info.contains("device-42") && info.contains("client-ip-7")
                && info.contains("source-3") && info.contains("source-info-4") && info.contains("cid-5")
                && info.contains("cid-time-6") && info.contains("uid-8") && info.contains("zone-east"));
    }
}
