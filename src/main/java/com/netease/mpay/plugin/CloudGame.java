/*
 * A cloud-game integration loaded by class name (CloudGameAdapter): it reports whether it is on,
 * initialises, runs business codes and describes the device it runs on.
 */
package com.netease.mpay.plugin;

import android.content.Context;

import org.json.JSONObject;

public interface CloudGame {
    boolean isEnable();

    void init(Context context, CloudCallBack callback);

    boolean execute(Context context, int businessCode, JSONObject params, CloudCallBack callback);

    String getDeviceInfo();

    /**
     * Key under which MPayBridge stores the adapter of this game.
     */
    String getKey();
}
