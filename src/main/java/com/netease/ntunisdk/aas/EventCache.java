/*
 * Persists the pending GameEvents as a JSON array of per-event JSON strings in one
 * SharedPreferences entry, reached through the static appContext. Without a context, reads return
 * their default and writes are logged and dropped, both through caught NullPointerExceptions.
 * Loading and saving use keys produced by decode over different table ranges.
 */
package com.netease.ntunisdk.aas;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.aas.wigdet.AasLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventCache {

    private static short[] stringTable = {9946, 9948, 9936, 9944, 9954, 9944, 9931, 9944, 9939, 9929, 9934, 9954, 9942, 9944, 9924, 3639, 3633, 3645, 3637, 3599, 3637, 3622, 3637, 3646, 3620, 3619, 3599, 3643, 3637, 3625, 8320, 8332, 8334, 8397, 8333, 8332, 8322, 8331, 8397, 8324, 8322, 8334, 8326, 8397, 8322, 8333, 8343, 8330, 8380, 8322, 8327, 8327, 8330, 8320, 8343, 8330, 8332, 8333, 8380, 8336, 8343, 8332, 8337, 8326};

    /**
     * Must be set before any load or save does real work; while it is null, getPrefs returns null.
     */
    static Context appContext;

    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * A null prefs object throws NullPointerException here, which turns into the default value.
     */
    private static String getStringPref(String key, String defaultValue) {
        try {
            SharedPreferences prefs = getPrefs();
            return prefs.getString(key, defaultValue);
        } catch (NullPointerException e) {
            return defaultValue;
        }
    }

    public static ArrayList<GameEvent> loadEvents() {
        String key = decode(0, 15, 9917);
        String jsonString = getStringPref(key, "");
        // A missing or empty value yields an empty list, never null.
        if (TextUtils.isEmpty(jsonString)) {
            return new ArrayList();
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList events = new ArrayList(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Empty array entries are skipped; each non-empty one is parsed by
                // GameEvent.fromJson.
                if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                    events.add(GameEvent.fromJson(jsonArray.getString(i)));
                }
            }
            return events;
        } catch (JSONException e) {
            AasLogger.logException(e);
            putStringPref(key, "");
            return new ArrayList();
        } catch (NullPointerException e2) {
            AasLogger.logException(e2);
            putStringPref(key, "");
            return new ArrayList();
        }
    }

    public static void saveEvents(ArrayList<GameEvent> events) {
        String key = decode(15, 30, 3664);
        String jsonString = "";
        // A null or empty list stores an empty string, which loadEvents reads back as an empty
        // list; null elements are left out.
        if (events != null && events.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i) != null) {
                    jsonArray.put(events.get(i).toJson());
                }
            }
            jsonString = jsonArray.toString();
        }
        putStringPref(key, jsonString);
    }

    private static SharedPreferences getPrefs() {
        Context context = appContext;
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(decode(30, 64, 8419), Context.MODE_PRIVATE);
    }

    private static void putStringPref(String key, String value) {
        try {
            // With no context, getPrefs returns null, and the resulting NullPointerException is
            // logged instead of propagated.
            getPrefs().edit().putString(key, value).apply();
        } catch (NullPointerException e) {
            AasLogger.logException(e);
        }
    }

}
