/*
 * Final outcome of a RequestManager request: the result code, its message and the answer JSON.
 */
package com.cmic.sso.sdk.request;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(String code, String msg, JSONObject json);
}
