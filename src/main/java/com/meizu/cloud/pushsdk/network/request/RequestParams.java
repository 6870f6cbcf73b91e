/*
 * The parameters of a report, written out as one JSON object; a map value becomes a nested object.
 */
package com.meizu.cloud.pushsdk.network.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class RequestParams {
    private final JSONObject json = new JSONObject();

    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a null key is dropped
        }
    }

    public void put(String key, Map<String, ?> values) {
        try {
            json.put(key, new JSONObject(values));
        } catch (JSONException e) {
            // a null key is dropped
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
