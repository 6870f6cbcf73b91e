/*
 * Writes a configuration object's public fields as JSON.
 */
package com.sdk.json;

import com.google.gson.Gson;

public class JsonHelper {
    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }
}
