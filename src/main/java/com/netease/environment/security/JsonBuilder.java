/*
 * Builds the JSON results of a text review: {"code": code, "message": text} plus named fields,
 * the list of matched rule keys, or an error result from an exception.
 */
package com.netease.environment.security;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class JsonBuilder {
    /** Result code of a review that failed with an exception. */
    public static final int CODE_ERROR = 500;

    public static String buildSimpleReport(int code, String message, String key, String value) {
        try {
            return new JSONObject().put("code", code).put("message", message).put(key, value).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static String buildFullReport(int code, String key1, String value1, String key2, String value2) {
        try {
            return new JSONObject().put("code", code).put(key1, value1).put(key2, value2).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /** The reviewed text as it is returned, the keys of the rules that matched, and one more field. */
    public static String buildListReport(int code, String text, List<String> keys, String listKey) {
        try {
            return new JSONObject().put("code", code).put("message", text).put(listKey, new JSONArray(keys)).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static String buildErrorReport(Exception e, String key) {
        return buildSimpleReport(CODE_ERROR, String.valueOf(e), key, e.getClass().getSimpleName());
    }

    public static boolean isValidJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
