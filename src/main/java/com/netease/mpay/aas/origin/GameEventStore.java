/*
 * Persists the list of pending GameEvent objects in a private SharedPreferences file, storing each
 * event's toJson text inside one JSON array string. init must run first: until then getPrefs
 * returns null, and the read and write helpers catch the resulting NullPointerException, log it,
 * and return the default or skip the write. init also runs a one-time migration that moves events
 * kept as separator-joined JSON in the default preferences into this store.
 */
package com.netease.mpay.aas.origin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.mpay.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GameEventStore {

    private static short[] encodedStrings = {7611, 7613, 7601, 7609, 7555, 7609, 7594, 7609, 7602, 7592, 7599, 7555, 7607, 7609, 7589, 8054, 8048, 8060, 8052, 8014, 8052, 8039, 8052, 8063, 8037, 8034, 8014, 8058, 8052, 8040, 6198, 6188, 6144, 6203, 6206, 6187, 6206, 6144, 6194, 6198, 6200, 6189, 6206, 6187, 6202, 6203, 6144, 6196, 6202, 6182, 8218, 8220, 8208, 8216, 8226, 8216, 8203, 8216, 8211, 8201, 8206, 8226, 8214, 8216, 8196, 2878, 2886, 7536, 7548, 7550, 7485, 7549, 7542, 7527, 7542, 7538, 7520, 7542, 7485, 7550, 7523, 7538, 7530, 7485, 7538, 7538, 7520, 7485, 7548, 7521, 7546, 7540, 7546, 7549, 7500, 7520, 7527, 7548, 7521, 7542};

    // XOR-decodes the slice [start, end) of encodedStrings
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ mask);
        }
        return new String(chars);
    }


    /**
     * Set by init and null before that, which every helper tolerates.
     */
    private static Context appContext;

    // a missing context surfaces as a NullPointerException, which is logged
    private static String readString(String key, String defValue) {
        try {
            return getPrefs().getString(key, defValue);
        } catch (NullPointerException e) {
            Logger.logError(e);
            return defValue;
        }
    }

    private static boolean readBoolean(String key, boolean defValue) {
        try {
            return getPrefs().getBoolean(key, defValue);
        } catch (NullPointerException e) {
            Logger.logError(e);
            return defValue;
        }
    }

    private static void writeString(String key, String value) {
        try {
            final SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        } catch (NullPointerException e) {
            Logger.logError(e);
        }
    }

    private static void writeBoolean(String key, boolean value) {
        try {
            final SharedPreferences preferences = getPrefs();
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (NullPointerException e) {
            Logger.logError(e);
        }
    }

    private static SharedPreferences getPrefs() {
        if (appContext == null) {
            return null;
        } else {
            return appContext.getSharedPreferences(decode(67, 100, 7443), Context.MODE_PRIVATE);
        }
    }

    /**
     * A null context is ignored. The application context is preferred, and the given context is
     * kept when getApplicationContext returns null. Migration runs on every init but only does
     * work the first time.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
            migrateLegacyEvents();
        }
    }

    // moves events from the default preferences into this store once
    private static void migrateLegacyEvents() {
        final String key = decode(30, 50, 6239);
        boolean migrated = readBoolean(key, false);
        if (!migrated) {
            final String oldEventString = PreferenceManager.getDefaultSharedPreferences(appContext).getString(decode(50, 65, 8317), "");
            // split takes a regular expression. An empty legacy value gives one empty piece, which
            // is skipped, so an empty list is saved.
            String[] split = oldEventString.split(decode(65, 67, 2914));
            ArrayList<GameEvent> events = new ArrayList<>(split.length);
            for (String event : split) {
                if (!TextUtils.isEmpty(event)) {
                    GameEvent gameEvent = GameEvent.fromJson(event);
                    events.add(gameEvent);
                }
            }
            // This replaces whatever list the store held. The flag is set only afterwards, so a
            // migration that stops before this point is retried on the next init.
            saveEvents(events);
            writeBoolean(key, true);
        }
    }

    public static ArrayList<GameEvent> loadEvents() {
        ArrayList<GameEvent> data = new ArrayList<>();
        final String key = decode(0, 15, 7644);
        final String jsonData = readString(key, "");
        if (TextUtils.isEmpty(jsonData)) {
            return data;
        }
        try {
            // Each array element is itself the JSON text of one event, and empty elements are
            // skipped.
            JSONArray jsonArray = new JSONArray(jsonData);
            data = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                    data.add(GameEvent.fromJson(jsonArray.getString(i)));
                }
            }
        } catch (JSONException e) {
            // Unparseable data is wiped so the same failure does not repeat on every load, and an
            // empty list is returned.
            Logger.logError(e);
            writeString(key, "");
            data = new ArrayList<>();
        } catch (NullPointerException e) {
            Logger.logError(e);
            writeString(key, "");
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Null entries are skipped, and a null or empty list is stored as an empty string rather than
     * an empty array.
     */
    public static void saveEvents(ArrayList<GameEvent> events) {
        final String key = decode(15, 30, 7953);
        String jsonData = "";
        if (events != null && events.size() != 0) {
            JSONArray json = new JSONArray();
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i) != null) {
                    json.put(events.get(i).toJson());
                }
            }
            jsonData = json.toString();
        }
        writeString(key, jsonData);
    }
}
