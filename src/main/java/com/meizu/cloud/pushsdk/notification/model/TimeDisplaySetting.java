/*
 * The message's "timeDisplay" object: the window, in epoch milliseconds as text, in which the
 * notification may show; a message with it is held back until the start and dropped after the end.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class TimeDisplaySetting {
    private boolean timeDisplay;
    private String startShowTime;
    private String endShowTime;

    public static TimeDisplaySetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TimeDisplaySetting setting = new TimeDisplaySetting();
        setting.startShowTime = json.optString("startShowTime", "0");
        setting.endShowTime = json.optString("endShowTime", String.valueOf(Long.MAX_VALUE));
        setting.timeDisplay = true;
        return setting;
    }

    public boolean isTimeDisplay() {
        return timeDisplay;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }
}
