/*
 * The older, Serializable form of a push message that the service hands over for clicks: title,
 * content, the click type, the app's own key/values and the rest of the body as JSON (extra).
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private int clickType;
    private String extra;
    private final Map<String, String> params = new HashMap<String, String>();

    public String getTaskId() {
        return taskId;
    }


    public String getTitle() {
        return title;
    }


    public String getContent() {
        return content;
    }


    public int getClickType() {
        return clickType;
    }

    public String getExtra() {
        return extra;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
