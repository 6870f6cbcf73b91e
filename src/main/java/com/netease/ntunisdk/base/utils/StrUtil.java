/*
 * String and map helpers of the UniSDK HTTP layer: query strings from maps, JSON objects to and
 * from maps (nested objects as TreeMaps, as HTTPQueue.QueueItem stores them), and a Base64 test.
 */
package com.netease.ntunisdk.base.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StrUtil {

    /**
     * key=value pairs joined by '&', in the map's order; skipEmpty leaves out empty values and
     * encode URL-encodes the values.
     */
    public static String createLinkString(Map<String, String> params, boolean skipEmpty, boolean encode) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue() == null ? "" : e.getValue();
            if (skipEmpty && v.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(v, "UTF-8") : v);
            } catch (Exception ex) {
                sb.append(e.getKey()).append('=').append(v);
            }
        }
        return sb.toString();
    }

    /** Each top-level field of json as a string entry. */
    public static Map<String, String> jsonToStrMap(JSONObject json) {
        Map<String, String> map = new TreeMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, json.optString(k));
        }
        return map;
    }

    /** Parses json into a map whose nested objects are TreeMaps; other values stay as parsed. */
    public static Map<String, Object> jsonToMapSet(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    private static TreeMap<String, Object> toMap(JSONObject obj) {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object v = obj.opt(k);
            map.put(k, v instanceof JSONObject ? toMap((JSONObject) v) : v);
        }
        return map;
    }

    /** The map as a JSON object; nested maps become nested objects. */
    public static JSONObject mapToJson(Map<String, ?> map) throws JSONException {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            Object v = e.getValue();
            obj.put(e.getKey(), v instanceof Map ? mapToJson((Map<String, ?>) v) : v);
        }
        return obj;
    }

    /** True when s is non-empty Base64 text that decodes. */
    public static boolean isBase64(String s) {
        if (s == null || s.trim().isEmpty() || !s.trim().matches("[A-Za-z0-9+/=_\\-\\s]+")) {
            return false;
        }
        try {
            Base64.decode(s, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
