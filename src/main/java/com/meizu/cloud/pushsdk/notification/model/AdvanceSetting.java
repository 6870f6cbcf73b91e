/*
 * The message's "advance" object as far as alerts go: the NotifyType, which the pending-intent
 * dispatcher mutes for all but the last of several held-back notifications.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class AdvanceSetting {
    private NotifyType notifyType = new NotifyType();

    public static AdvanceSetting fromJson(JSONObject json) {
        AdvanceSetting setting = new AdvanceSetting();
        if (json != null) {
            setting.notifyType = NotifyType.fromJson(json);
        }
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }
}
