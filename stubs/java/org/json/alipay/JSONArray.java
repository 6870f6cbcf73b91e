/*
 * Stand-in for the copy of org.json's JSONArray that Alipay's SDK carries under its own
 * package (not served by any registry); it hands on to the platform's org.json: a() the
 * length, a(index) the value.
 */
package org.json.alipay;

import java.util.List;

import org.json.JSONException;

public class JSONArray {
    private final org.json.JSONArray json;

    /** Parses text; text that is not a JSON array throws IllegalArgumentException. */
    public JSONArray(String text) {
        try {
            json = new org.json.JSONArray(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public JSONArray(List<?> list) {
        json = new org.json.JSONArray(list);
    }

    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public int a() {
        return json.length();
    }

    public Object a(int index) {
        return wrap(json.opt(index));
    }

    // A value read from the platform's JSON, with objects and arrays in this package's types.
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) return new JSONObject((org.json.JSONObject) value);
        if (value instanceof org.json.JSONArray) return new JSONArray((org.json.JSONArray) value);
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
