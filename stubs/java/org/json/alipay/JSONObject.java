/*
 * Stand-in for the copy of org.json that Alipay's SDK carries under its own package with short
 * method names (not served by any registry); it hands on to the platform's org.json: a() the
 * keys, a(key) the value, b(key) whether the key is there, c(text) the text as a JSON string
 * literal.
 */
package org.json.alipay;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class JSONObject {
    private final org.json.JSONObject json;

    /** Parses text; text that is not a JSON object throws IllegalArgumentException. */
    public JSONObject(String text) {
        try {
            json = new org.json.JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public JSONObject(Map<?, ?> map) {
        json = new org.json.JSONObject(map);
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public Iterator<String> a() {
        return json.keys();
    }

    /** The value under key, with nested objects and arrays in this package's types. */
    public Object a(String key) {
        return JSONArray.wrap(json.opt(key));
    }

    public boolean b(String key) {
        return json.has(key);
    }

    public static String c(String text) {
        return org.json.JSONObject.quote(text);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
