/*
 * A MessageV3 read once more for the settings newer notifications add: the activity video
 * ("actVideo": "actUrl" and "wifiDisplay") that the expanded style plays.
 */
package com.meizu.cloud.pushsdk.handler;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.notification.model.ActVideoSetting;

import org.json.JSONObject;

public class MessageV4 {
    private ActVideoSetting actVideoSetting;

    public static MessageV4 parse(MessageV3 messageV3) {
        MessageV4 m = new MessageV4();
        String body = messageV3.getNotificationMessage();
        if (!TextUtils.isEmpty(body)) {
            try {
                m.actVideoSetting = ActVideoSetting.fromJson(new JSONObject(body).optJSONObject("actVideo"));
            } catch (Exception e) {
                m.actVideoSetting = null;
            }
        }
        return m;
    }

    public ActVideoSetting getActVideoSetting() {
        return actVideoSetting;
    }
}
