/*
 * One message that the main looper dispatched: what it was (the looper's log line), when it
 * started and how long it ran (ms; -1 while it still runs).
 */
package com.netease.androidcrashhandler.anr.messageQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleMessage {
    public final String message;
    public final long startTime;
    public long costTime = -1;

    public HandleMessage(String message, long startTime) {
        this.message = message;
        this.startTime = startTime;
    }

    public JSONObject parse2Json() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msg", message);
        json.put("start", startTime);
        json.put("cost", costTime);
        return json;
    }
}
