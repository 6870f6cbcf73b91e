/*
 * The answer of a switch request: whether notifications and pass-through messages are on.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class PushSwitchStatus extends BasicPushStatus {
    private String pushId;
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
    }

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    public void parseValueData(JSONObject value) {
        pushId = value.optString("pushId", pushId);
        switchNotificationMessage = value.optBoolean("switchNotificationMessage");
        switchThroughMessage = value.optBoolean("switchThroughMessage");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public void setSwitchNotificationMessage(boolean on) {
        this.switchNotificationMessage = on;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    public void setSwitchThroughMessage(boolean on) {
        this.switchThroughMessage = on;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId='" + pushId + "', notification=" + switchNotificationMessage
                + ", through=" + switchThroughMessage + '}';
    }
}
