/*
 * The wallet SDK's one Gson: turns server replies and configs into objects and JSON trees.
 */
package com.netease.epay.sdk.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SdkGson {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return gson;
    }

    /** The object a JSON text holds, or null when it is no valid object. */
    public static <T> T toObject(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The JSON object of a text, or null when it is none. */
    public static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
