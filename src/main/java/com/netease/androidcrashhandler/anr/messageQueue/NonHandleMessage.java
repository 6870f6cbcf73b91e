/*
 * One message still waiting in the main looper's queue: its target handler, callback, what
 * code and how long until it is due (ms; negative when overdue).
 */
package com.netease.androidcrashhandler.anr.messageQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class NonHandleMessage {
    public final String target;
    public final String callback;
    public final int what;
    public final long dueIn;

    public NonHandleMessage(String target, String callback, int what, long dueIn) {
        this.target = target;
        this.callback = callback;
        this.what = what;
        this.dueIn = dueIn;
    }

    public JSONObject parse2Json() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("target", target);
        json.put("callback", callback);
        json.put("what", what);
        json.put("due_in", dueIn);
        return json;
    }
}
