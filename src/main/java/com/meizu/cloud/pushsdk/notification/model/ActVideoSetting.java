/*
 * The message's "actVideo" object: the video an expanded notification plays, and whether it is
 * fetched on Wi-Fi only.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class ActVideoSetting {
    private String actUrl;
    private boolean wifiDisplay;

    public static ActVideoSetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActVideoSetting setting = new ActVideoSetting();
        setting.actUrl = json.optString("actUrl");
        setting.wifiDisplay = json.optBoolean("wifiDisplay", true);
        return setting;
    }

    public String getActUrl() {
        return actUrl;
    }

    public boolean isWifiDisplay() {
        return wifiDisplay;
    }
}
