/*
 * A business call through the bridge to the cloud game the host registers (MPayBridge
 * registerCloudGame with its class name, wrapped by CloudGameAdapter): the game's failure comes
 * back to the caller's listener with its code, message and data, its success with its data.
 */
package com.netease.mpay.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.mpay.plugin.CloudCallBack;
import com.netease.mpay.plugin.CloudGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CloudGameCallTest {
    /** The host's cloud game: refuses business code 1 while "busy" is asked, else answers. */
    public static class HostCloudGame implements CloudGame {
        @Override
        public boolean isEnable() {
            return true;
        }

        @Override
        public void init(Context context, CloudCallBack callback) {
            callback.onSuccess(null);
        }

        @Override
        public boolean execute(Context context, int businessCode, JSONObject params, CloudCallBack callback) {
            try {
                if (params.optBoolean("busy")) {
                    callback.onFailed(7, "busy", new JSONObject().put("retry", 3));
                } else {
                    callback.onSuccess(new JSONObject().put("order", params.optString("order")));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return true;
        }

        @Override
        public String getDeviceInfo() {
            return "{}";
        }

        @Override
        public String getKey() {
            return "host-cloud-game";
        }
    }

    /** What the listener heard. */
    static class Heard implements CloudGameListener {
        String said;

        @Override
        public void onSuccess(JSONObject data) {
            said = "ok " + data;
        }

        @Override
        public void onFailure(int code, String message, JSONObject data) {
            said = code + " " + message + " " + data;
        }
    }

    /** The bridge is process-wide: later tests meet it without this host's game. */
    @After
    public void forgetTheHostsGame() {
        ReflectionHelpers.setStaticField(MPayBridge.class, "instance", null);
    }

    @Test
    public void theCloudGamesAnswerComesBackToTheCaller() throws Exception {
        MPayBridge bridge = MPayBridge.getInstance();
        bridge.registerCloudGame(HostCloudGame.class.getName());
        Context context = RuntimeEnvironment.getApplication();

        Heard busy = new Heard();
        assertTrue(bridge.invokeCloudGameCallback(context, new JSONObject().put("busy", true), busy));
        assertEquals("7 busy {\"retry\":3}", busy.said);

        Heard paid = new Heard();
        assertTrue(bridge.startPay(context, "{\"order\":\"o-1\"}", paid));
        assertEquals("ok {\"order\":\"o-1\"}", paid.said);
    }
}
