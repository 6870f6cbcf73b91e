/*
 * Two-way listener for a cloud-game business call: success with the reply's data, or failure with
 * a status code, a message and whatever data came back.
 */
package com.netease.mpay.bridge;

import org.json.JSONObject;

public interface CloudGameListener {
    void onSuccess(JSONObject data);

    default void onFailed(int code, String message, JSONObject data) {
        onFailure(code, message, data);
    }

    // The name the checkout's listener implements.
    default void onFailure(int code, String message, JSONObject data) {
    }
}
