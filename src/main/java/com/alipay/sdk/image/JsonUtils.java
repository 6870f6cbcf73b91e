/*
 * JSON helpers of the request building: merge copies a subclass's extra data into the request
 * body before the fixed entries are put.
 */
package com.alipay.sdk.image;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class JsonUtils {

    /** Copies every entry of source into target (a null source adds nothing) and returns target. */
    public static JSONObject merge(JSONObject target, JSONObject source) {
        if (source == null) {
            return target;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.get(key));
            } catch (JSONException e) {
                SdkLogger.logException(e);
            }
        }
        return target;
    }
}
