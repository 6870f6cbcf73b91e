/*
 * The message's "appIcon" object: whether the notification keeps the app's own large icon, or the
 * address of the one to load instead.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class AppIconSetting {
    private boolean defaultLargeIcon = true;
    private String largeIconUrl;

    public static AppIconSetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AppIconSetting setting = new AppIconSetting();
        setting.defaultLargeIcon = json.optBoolean("defaultLargeIcon", true);
        setting.largeIconUrl = json.optString("largeIconUrl");
        return setting;
    }

    public boolean isDefaultLargeIcon() {
        return defaultLargeIcon;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }
}
