/*
 * Collects the device's facts for the fingerprint once the app is known: its build (model, brand,
 * system, ABIs), its state (charging, screen size) and extras (time zone, language).
 */
package com.netease.epay.brick.dfs.identity.collector;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceCollector {
    private static Application application;

    public static void initialize(Application app) {
        application = app;
    }

    public static JSONObject getCollectedInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("abis", new JSONArray(Build.SUPPORTED_ABIS));
        } catch (JSONException e) {
            // plain values always fit
        }
        return json;
    }

    public static JSONObject getCollectedState() {
        JSONObject json = new JSONObject();
        if (application == null) {
            return json;
        }
        try {
            Intent battery = application.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            json.put("charging", battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
            DisplayMetrics metrics = application.getResources().getDisplayMetrics();
            json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        } catch (JSONException e) {
            // plain values always fit
        }
        return json;
    }

    public static JSONObject getCollectedExtras() {
        JSONObject json = new JSONObject();
        try {
            json.put("tz", TimeZone.getDefault().getID());
            json.put("lang", Locale.getDefault().toLanguageTag());
        } catch (JSONException e) {
            // plain values always fit
        }
        return json;
    }
}
