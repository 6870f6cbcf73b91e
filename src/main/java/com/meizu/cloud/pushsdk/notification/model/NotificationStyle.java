/*
 * The message's "style" object: which base look and expanded layout the notification takes, with
 * the long text or picture the expanded part shows. No object means the default notification.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class NotificationStyle {
    private int baseStyle;
    private int innerStyle;
    private String expandableText;
    private String expandableImageUrl;

    public static NotificationStyle fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NotificationStyle style = new NotificationStyle();
        style.baseStyle = json.optInt("baseStyle");
        style.innerStyle = json.optInt("innerStyle");
        style.expandableText = json.optString("expandableText");
        style.expandableImageUrl = json.optString("expandableImageUrl");
        return style;
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }

    public String getExpandableText() {
        return expandableText;
    }

    public String getExpandableImageUrl() {
        return expandableImageUrl;
    }
}
