/*
 * Which notification a message stands for: its notification id ("notifyId") and, when the sender
 * groups notifications, its tag ("tag"). Cancelling a message's notification goes by these.
 */
package com.meizu.cloud.pushsdk.notification.model;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;

public class NotificationModel {
    private int notifyId;
    private String tag;

    /** Null when the message's body names no notification. */
    public static NotificationModel fromJson(JSONObject json) {
        if (json == null || (!json.has("notifyId") && !json.has("tag"))) {
            return null;
        }
        NotificationModel model = new NotificationModel();
        model.notifyId = json.optInt("notifyId");
        model.tag = json.optString("tag");
        return model;
    }

    public static NotificationModel fromMessage(MessageV3 messageV3) {
        return messageV3 == null ? null : messageV3.getNotificationModel();
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTag() {
        return tag;
    }
}
