/*
 * The message as the app's receiver sees it: title, content, the app's own key/values as one JSON
 * string (getSelfDefineContentString), and the ids that name the push.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

import java.io.Serializable;

public class MzPushMessage implements Serializable {
    private String title;
    private String content;
    private String selfDefineContentString;
    private String taskId;
    private int clickType;
    private int notifyId;

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        message.title = messageV3.getTitle();
        message.content = messageV3.getContent();
        message.selfDefineContentString = new JSONObject(messageV3.getParamsMap()).toString();
        message.taskId = messageV3.getTaskId();
        message.clickType = messageV3.getClickType();
        if (messageV3.getNotificationModel() != null) {
            message.notifyId = messageV3.getNotificationModel().getNotifyId();
        }
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getClickType() {
        return clickType;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title='" + title + "', content='" + content + "', selfDefineContentString='"
                + selfDefineContentString + "', taskId='" + taskId + "'}";
    }
}
