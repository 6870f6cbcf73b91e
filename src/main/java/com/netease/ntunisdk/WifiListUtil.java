/*
 * The Wi-Fi access points around the device, for the location server: acquireSingleWifiList reads
 * the last scan results (BSSID, SSID, signal level) into a JSON array and keeps it; getArray
 * returns the array kept last.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiListUtil {
    private static JSONArray last = new JSONArray();

    public static synchronized JSONArray acquireSingleWifiList(Context context) {
        JSONArray list = new JSONArray();
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            for (ScanResult r : wm.getScanResults()) {
                JSONObject ap = new JSONObject();
                ap.put("bssid", r.BSSID);
                ap.put("ssid", r.SSID);
                ap.put("level", r.level);
                list.put(ap);
            }
        } catch (Exception e) {
            // no Wi-Fi or no permission: an empty list
        }
        last = list;
        return list;
    }

    public static synchronized JSONArray getArray() {
        return last;
    }
}
