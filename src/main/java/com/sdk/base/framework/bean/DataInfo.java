/*
 * Parameters of one com.sdk request; its text form is the JSON object of the parameters.
 */
package com.sdk.base.framework.bean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataInfo {
    private final Map<String, Object> data = new LinkedHashMap<>();

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(data).toString();
    }
}
