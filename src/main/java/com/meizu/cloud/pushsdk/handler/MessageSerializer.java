/*
 * Turns a MessageV3 into the JSON string a receiving app takes instead of the Parcelable: its ids
 * and packages, and the body it was read from.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSerializer {

    public static String serialize(MessageV3 messageV3) {
        JSONObject json = new JSONObject();
        try {
            json.put("taskId", messageV3.getTaskId());
            json.put("seqId", messageV3.getSeqId());
            json.put("deviceId", messageV3.getDeviceId());
            json.put("pushTimestamp", messageV3.getPushTimestamp());
            json.put("packageName", messageV3.getPackageName());
            json.put("uploadDataPackageName", messageV3.getUploadDataPackageName());
            json.put("body", messageV3.getNotificationMessage());
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
