/*
 * The answer of a register request: the push id the device got.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class RegisterStatus extends BasicPushStatus {
    private String pushId;

    @Override
    public void parseValueData(JSONObject value) {
        pushId = value.optString("pushId");
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId='" + pushId + "'}";
    }
}
