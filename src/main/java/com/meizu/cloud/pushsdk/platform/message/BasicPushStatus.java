/*
 * The answer of a platform request (register, switch, tags, alias, unregister): a code ("200" is
 * success), a message, and the request's own values, read from the server's JSON
 * {"code": ..., "message": ..., "value": {...}} by each subclass.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public abstract class BasicPushStatus implements Serializable {
    public static final String SUCCESS_CODE = "200";

    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code");
            message = object.optString("message");
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                parseValueData(value);
            }
        } catch (JSONException | NullPointerException e) {
            code = "0";
            message = "bad answer: " + json;
        }
    }

    /** Reads the request's values from the answer's "value" object. */
    public abstract void parseValueData(JSONObject value) throws JSONException;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
