/*
 * Where LogUploader sends a day's log: logCollect takes the log as JSON text and answers whether
 * the server took it (LogUploader then deletes the uploaded file).
 */
package com.alipay.sdk.m.callback;

import org.json.JSONException;

public interface StatusCallback {
    boolean logCollect(String logs) throws JSONException;
}
