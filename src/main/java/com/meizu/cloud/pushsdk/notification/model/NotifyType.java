/*
 * How a notification alerts: sound, vibration and lights, each on unless the message turns it
 * off ("advance"."sound", "vibrate", "lights").
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class NotifyType {
    private boolean sound = true;
    private boolean vibrate = true;
    private boolean lights = true;

    static NotifyType fromJson(JSONObject json) {
        NotifyType type = new NotifyType();
        type.sound = json.optBoolean("sound", true);
        type.vibrate = json.optBoolean("vibrate", true);
        type.lights = json.optBoolean("lights", true);
        return type;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isLights() {
        return lights;
    }

    public void setLights(boolean lights) {
        this.lights = lights;
    }
}
