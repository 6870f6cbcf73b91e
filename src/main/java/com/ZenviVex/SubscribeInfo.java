/*
 * The topics the game is subscribed to (each a JSON item, kept once), and the caller's context
 * number, so that CCMsgController can resend the whole list after a reconnect.
 */
package com.ZenviVex;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class SubscribeInfo {
    final List<String> mSubList = new ArrayList<String>();
    int context;

    /** Adds each item of data not yet in the list. */
    void appendFromJSONArray(JSONArray data) {
        for (int i = 0; data != null && i < data.length(); i++) {
            String item = itemOf(data.opt(i));
            if (!mSubList.contains(item)) {
                mSubList.add(item);
            }
        }
    }

    void removeFromJSONArray(JSONArray data) {
        for (int i = 0; data != null && i < data.length(); i++) {
            mSubList.remove(itemOf(data.opt(i)));
        }
    }

    /** An item as JSON text; a text item is quoted, so it reads back as the same text. */
    private static String itemOf(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }

    JSONArray toJSONArray() {
        JSONArray arr = new JSONArray();
        for (String item : mSubList) {
            Object v = item;
            try {
                v = new org.json.JSONTokener(item).nextValue();
            } catch (Exception e) {
                // a plain string item
            }
            arr.put(v);
        }
        return arr;
    }
}
