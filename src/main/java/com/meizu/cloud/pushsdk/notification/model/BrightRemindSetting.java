/*
 * The message's "brightRemind" object: whether a notification that arrives with the screen off
 * waits for the screen to come on ("isBrightRemind").
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class BrightRemindSetting {
    private boolean isBrightRemind;

    public static BrightRemindSetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        BrightRemindSetting setting = new BrightRemindSetting();
        setting.isBrightRemind = json.optBoolean("isBrightRemind");
        return setting;
    }

    public boolean getIsBrightRemind() {
        return isBrightRemind;
    }
}
