/*
 * The answer of an unregister request: whether the device is no longer registered.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class UnRegisterStatus extends BasicPushStatus {
    private boolean isUnRegisterSuccess;

    public UnRegisterStatus() {
    }

    public UnRegisterStatus(String json) {
        super(json);
        if (SUCCESS_CODE.equals(getCode())) {
            isUnRegisterSuccess = true;
        }
    }

    @Override
    public void parseValueData(JSONObject value) {
        isUnRegisterSuccess = value.optBoolean("result", true);
    }

    public boolean isUnRegisterSuccess() {
        return isUnRegisterSuccess;
    }

    public void setIsUnRegisterSuccess(boolean success) {
        this.isUnRegisterSuccess = success;
    }

    @Override
    public String toString() {
        return super.toString() + "{unregistered=" + isUnRegisterSuccess + '}';
    }
}
