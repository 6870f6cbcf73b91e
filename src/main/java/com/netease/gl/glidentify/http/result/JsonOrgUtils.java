/*
 * org.json helpers that never throw: a missing key, a wrong type or unreadable text gives the
 * empty value (null object or array, "", 0, false).
 */
package com.netease.gl.glidentify.http.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class JsonOrgUtils {
    public static JSONObject createJsonObject(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray createJsonArray(String json) {
        try {
            return json == null ? null : new JSONArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }

    public static int getInt(JSONObject object, String key) {
        return object == null ? 0 : object.optInt(key, 0);
    }

    public static long getLong(JSONObject object, String key) {
        return object == null ? 0L : object.optLong(key, 0L);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        return object != null && object.optBoolean(key, false);
    }

    /** True only for a real JSON true under the key (not the text "true"). */
    public static boolean getBooleanExact(JSONObject object, String key) {
        return object != null && Boolean.TRUE.equals(object.opt(key));
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static void putString(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            // the key stays unset
        }
    }

    public static void putObject(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            // the key stays unset
        }
    }

    public static JSONObject map2Json(Map<String, Object> map) {
        JSONObject object = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                putObject(object, e.getKey(), e.getValue());
            }
        }
        return object;
    }

    public static String map2JsonString(Map<String, Object> map) {
        return map2Json(map).toString();
    }
}
