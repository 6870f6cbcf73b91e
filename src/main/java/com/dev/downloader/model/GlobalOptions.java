/*
 * Options that hold for every download job of the process, set and read back with the options
 * commands: the speed mode (how many threads a job uses per CPU core) and the speed limit in
 * bytes per second (0 for none). init reads the options saved by an earlier run; set saves
 * them. The download clients speak HTTP/2 where the server offers it, else HTTP/1.1.
 */
package com.dev.downloader.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dev.downloader.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

import okhttp3.Protocol;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalOptions {
    private static final String TAG = GlobalOptions.class.getSimpleName();
    private static final String PREFS = "dl_global_options";
    private static final String KEY_MODE = "mode";
    private static final String KEY_NETLIMIT = "netlimit";

    /** Speed modes; value is the name that the options JSON and the reports use. */
    public enum Mode {
        Low("low"),
        Normal("normal"),
        High("high"),
        Extreme("extreme");

        public final String value;

        Mode(String value) {
            this.value = value;
        }

        static Mode of(String value) {
            for (Mode m : values()) {
                if (m.value.equalsIgnoreCase(value)) return m;
            }
            return Normal;
        }
    }

    public static volatile Mode mode = Mode.Normal;
    /** Speed limit over all running downloads, in bytes per second; 0 or less means no limit. */
    public static volatile int netlimit = 0;

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mode = Mode.of(prefs.getString(KEY_MODE, Mode.Normal.value));
        netlimit = prefs.getInt(KEY_NETLIMIT, 0);
    }

    /** Takes each option the JSON holds and keeps the others. */
    public static void set(JSONObject json) {
        if (json.has(KEY_MODE)) mode = Mode.of(json.optString(KEY_MODE));
        if (json.has(KEY_NETLIMIT)) netlimit = json.optInt(KEY_NETLIMIT, 0);
        if (prefs != null) {
            prefs.edit().putString(KEY_MODE, mode.value).putInt(KEY_NETLIMIT, netlimit).apply();
        }
    }

    /** Writes the current options into json. */
    public static void get(JSONObject json) throws JSONException {
        json.put(KEY_MODE, mode.value);
        json.put(KEY_NETLIMIT, netlimit);
    }

    public static List<Protocol> getProtocols() {
        return Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1);
    }

    public static void print() {
        LogUtil.i(TAG, "mode=" + mode.value + " netlimit=" + netlimit);
    }
}
