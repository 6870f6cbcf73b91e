/*
 * Base of every message a web page sends through the hybrid bridge. A subclass reads its own
 * fields from the message JSON in its constructor; this base keeps the JSON it was built from.
 */
package com.netease.epay.sdk.base.hybrid.common;

import org.json.JSONObject;

public class BaseMsg {
    /** The message JSON as the page sent it; null when the message had none. */
    public JSONObject raw;

    public BaseMsg() {
    }

    public BaseMsg(JSONObject msg) {
        this.raw = msg;
    }
}
