/*
 * The answer of an alias request: the alias the device now has ("" when it has none).
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class SubAliasStatus extends BasicPushStatus {
    private String pushId;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    public void parseValueData(JSONObject value) {
        pushId = value.optString("pushId", pushId);
        alias = value.optString("alias");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId='" + pushId + "', alias='" + alias + "'}";
    }
}
