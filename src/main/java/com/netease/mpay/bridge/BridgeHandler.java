/*
 * One handler behind MPayBridge: the cloud-game adapter or the plugin bridge. MPayBridge keeps them
 * in a map and calls these four methods on whichever handler sits under a key.
 */
package com.netease.mpay.bridge;

import android.content.Context;

import org.json.JSONObject;

public interface BridgeHandler {
    void init(Context context, JsonResultCallback callback);

    boolean isEnable();

    /**
     * Runs one business code; returns false when the handler cannot run it (then the callback is
     * not called).
     */
    boolean execute(Context context, int businessCode, JSONObject params, JsonResultCallback callback);

    /**
     * Device info as a JSON string, merged into MPayBridge.collectInfo.
     */
    String getDeviceInfo();
}
