/*
 * Single-answer callback of the bridge: the whole result travels as one JSON object, or null when
 * nothing could run.
 */
package com.netease.mpay.bridge;

import org.json.JSONObject;

public interface JsonResultCallback {
    void onResult(JSONObject result);
}
