/*
 * Gathers device signals for risk checks: an estimated boot timestamp, the battery level formatted
 * as a fraction, and the screen coordinates of touch-downs on labelled views. Touch records
 * accumulate in the shared BaseData.riskTouchArray, which this class creates lazily and only
 * appends to. All keys, actions and formats are decoded from encodedStrings by XOR with per-call
 * keys.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiskUtils {

    public static long bootTime() {

        // Wall-clock time minus the time elapsed since boot gives the boot moment in milliseconds:
        // with now at 1,000,000 ms and 200,000 ms elapsed, the result is 800,000. Below API 17 the
        // method returns 0.
        long delta = 0L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            delta = System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000;
        }
        return delta;
    }


    public static String getBatteryInfo(Context context) {
        // Returned for a null context, a zero total, or any exception.
        String fallbackInfo = decodeString(3, 7, -2959);
        if (context == null) {
            return fallbackInfo;
        }
        try {
            // With a null receiver, registerReceiver returns the last sticky broadcast for the
            // filter without registering anything; a null result throws on the next line and is
            // caught, returning the fallback.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(decodeString
                    (7, 44, -846)));
            int amount = batteryIntent.getIntExtra(decodeString(44, 49, -253), 0);
            // The total defaults to 100 and the amount to 0 when the extras are missing, so a
            // broadcast lacking both formats 0.0.
            int total = batteryIntent.getIntExtra(decodeString(49, 54, -2168), 100);
            if (total == 0) {
                return fallbackInfo;
            }
            // Example: amount 45 and total 100 pass 0.45 to the decoded format string.
            return String.format(decodeString(54, 58, -2161), (double) amount / (double) total);
        } catch (Exception e) {
            e.printStackTrace();
            return fallbackInfo;
        }
    }


    public static void collectFingerTouch(View view, MotionEvent event) {
        // Only views carrying a non-empty String tag under the risk-label key are recorded; any
        // other tag type is ignored.
        Object tag = view.getTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL);
        String label = null;
        if (tag instanceof String) {
            label = (String) tag;
        }
        // Only ACTION_DOWN is recorded, so each gesture adds at most one entry.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(label)) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put(decodeString(0, 1, -13028), label);
                    // Raw coordinates are relative to the screen, not the view, and are truncated
                    // to int.
                    jo.put(decodeString(1, 2, -2045), (int) event.getRawX());
                    jo.put(decodeString(2, 3, -6148), (int) event.getRawY());
                    if (BaseData.riskTouchArray == null) {
                        BaseData.riskTouchArray = new JSONArray();
                    }
                    BaseData.riskTouchArray.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String decodeString(final int start, final int end, final int key) {
        final int n = end - start;
        final char[] array = new char[n];
        for (int i = 0; i < n; ++i) {
            array[i] = (char)(RiskUtils.encodedStrings[start + i] ^ key);
        }
        return new String(array);
    }

    private static short[] encodedStrings = new short[] { -12944, -1925, -6267, -3007, -2977, -3007, -3007, -813, -804, -810, -832, -803, -805, -810, -868, -805, -804, -826, -809, -804, -826, -868, -813, -815, -826, -805, -803, -804, -868, -784, -781, -794, -794, -777, -800, -789, -787, -783, -774, -781, -772, -779, -777, -778, -145, -154, -139, -154, -145, -2053, -2069, -2071, -2076, -2067, -2134, -2143, -2115, -2071 };

}
