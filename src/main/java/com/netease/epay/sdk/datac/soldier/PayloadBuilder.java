/*
 * Turns event JSON into the upload envelope. The envelope holds two constant pairs, the device id
 * from PacManHelper.getDevId, the current time in milliseconds and an array of events.
 * buildBatchPayload parses queued JSON strings, buildSinglePayload takes one ready JSONObject, and
 * both share wrapPayload. Each builder returns an empty string instead of throwing.
 * fetchStaticString supplies a fallback user value by reflection.
 */
package com.netease.epay.sdk.datac.soldier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadBuilder {
    private static short[] encodedChars = { 661, 665, 667, 728, 664, 659, 642, 659, 663, 645, 659, 728,
            666, 665, 657, 671, 664, 663, 646, 671, 728, 696, 691, 693, 665, 664, 656, 671, 657, 2755,
            2753, 2768, 2801, 2775, 2753, 2774, 2794, 2757, 2761, 2753, 6278, 6281, 6288, 6294, 6289,
            6272, 6295, 6315, 6276, 6280, 6272, 3050, 3071, 3054, 3062, 2978, 3054, 3071, 3071, 2978,
            3040, 3041, 3043, 3046, 3041, 3050, 5699, 5698, 5713, 5710, 5700, 5698, 5742, 5699, 3965,
            3967, 3956, 3957, 3964, 3934, 3953, 3965, 3957, 2341, 2347, 2352, 2305, 2326, 2329, 2327,
            2340, 2359, 2364, 2342, 2335, 2365, 2358, 2359, 2366, 4028, 4001, 4005, 4013, 4027, 4028,
            4009, 4005, 4024, 218, 223, 202, 223, 242, 215, 205, 202 };

    public static String fetchStaticString() {

        try {
            // A null args array makes invoke call the method with no arguments, and the null
            // receiver only works for a static method.
            Object[] args = null;
            Class<?> clazz = Class.forName(decode(0, 29, 758));

            // 获得方法
            Method method = clazz.getMethod(decode(29, 40, 2724));
            // 调用方法
            Object result = method.invoke(null, args);
            // A non-String or null result falls through to the empty-string return.
            if (result instanceof String) {
                return (String) result;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }

        return "";
    }

    public static String buildBatchPayload(List<String> dataJsonStrList) {
        try {
            JSONArray dataJsonArray = new JSONArray();
            // One malformed entry throws and discards the whole batch, which then yields an empty
            // string; a null list ends the same way.
            for (String dataString : dataJsonStrList) {
                dataJsonArray.put(new JSONObject(dataString));
            }
            return wrapPayload(dataJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String wrapPayload(JSONArray dataJsonArray) throws JSONException {
        JSONObject payload = new JSONObject();
        // Fields written, in order: a constant pair, the device id, a second constant pair, the
        // send time and the data array.
        payload.put(decode(40, 51, 6373), decode(51, 66, 2959));

        String devId = PacManHelper.getDevId();
        payload.put(decode(66, 74, 5671), devId);
        payload.put(decode(74, 83, 3856), decode(83, 99, 2386));

        long currentTimeMillis = System.currentTimeMillis();
        // Send time in milliseconds, taken when the envelope is built rather than when the events
        // happened.
        payload.put(decode(99, 108, 4040), currentTimeMillis);
        payload.put(decode(108, 116, 190), dataJsonArray);
        return payload.toString();
    }

    public static String buildSinglePayload(JSONObject data) {
        try {
            JSONArray dataJsonArray = new JSONArray();
            // Wraps the single object in a one-element array so the envelope has the same shape as
            // a batch upload.
            dataJsonArray.put(data);
            return wrapPayload(dataJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * XORs shorts mask through n - 1 with k; e.g. (99, 108, ...) gives a nine-character key.
     */
    private static String decode(int mask, int n, int k) {
        char[] chars = new char[n - mask];
        for (int i = 0; i < n - mask; i++) {
            chars[i] = (char) (encodedChars[mask + i] ^ k);
        }
        return new String(chars);
    }

}
