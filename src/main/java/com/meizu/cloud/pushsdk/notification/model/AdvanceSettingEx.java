/*
 * The rest of the message's "advance" object: the name of the ringtone the notification plays
 * ("soundTitle"); no name means the default sound.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class AdvanceSettingEx {
    private String soundTitle;

    public static AdvanceSettingEx fromJson(JSONObject json) {
        AdvanceSettingEx setting = new AdvanceSettingEx();
        if (json != null) {
            setting.soundTitle = json.optString("soundTitle", null);
        }
        return setting;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
