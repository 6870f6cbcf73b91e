/*
 * The cloud game's two-method answer: success with data, or failure with a code, message and data.
 */
package com.netease.mpay.plugin;

import org.json.JSONObject;

public interface CloudCallBack {
    void onSuccess(JSONObject data);

    void onFailed(int errCode, String message, JSONObject data);
}
