/*
 * Watches for one broadcast action, reads the current Wi-Fi SSID and, when it differs from the
 * last one remembered, logs it, stores it and re-runs risk-info initialization on the background
 * dispatcher. The remembered SSID is static state shared by every receiver instance. Callers can
 * also set it through setLastWifiSsid, so setting the current SSID beforehand stops the next
 * matching broadcast from causing a refresh.
 */
package com.netease.epay.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.NetworkUtils;

public class NetBroadCast extends BroadcastReceiver {

    /**
     * Null until set, so the first non-null SSID seen always counts as a change.
     */
    private static String lastWifiSsid;

    private static short[] encodedChars = {32703, 32688, 32698, 32684, 32689, 32695, 32698, 32752, 32688, 32699, 32682, 32752,
            32701, 32689, 32688, 32688, 32752, 32669, 32657, 32656, 32656, 32667, 32669, 32650, 32663, 32648, 32663,
            32650, 32647, 32641, 32669, 32662, 32671, 32656, 32665, 32667, 25439, 25418, 25435, 25411, 25417, 25438,
            25425, 25370, 25417, 25417, 25427, 25438, 25370, 25433, 25426, 25435, 25428, 25437, 25439, 25438, 25344};

    public static void setLastWifiSsid(String thisName) {
        lastWifiSsid = thisName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the decoded constant rather than on action gives false instead of
        // throwing when the intent has no action.
        if (decodeString(0, 36, 32734).equals(action)) {
            String wifiSsid = NetworkUtils.getWifiSsid(context);
            // A null SSID is ignored and leaves the stored value alone, so coming back to the same
            // network afterwards is not treated as a change.
            if (wifiSsid != null && !wifiSsid.equals(lastWifiSsid)) {
                LogUtil.d(decodeString(36, 57, 25402) + wifiSsid);
                // Stored before the work is queued, so a repeat broadcast for the same SSID is
                // filtered out instead of queuing another refresh.
                setLastWifiSsid(wifiSsid);
                // The SSID changed, so refresh the risk info in the background
                BackgroundDispatcher.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogicUtil.initRiskInfo(null, context);
                    }
                });
            }
        }
    }

    // Decodes an XOR-obfuscated string from encodedChars
    private static String decodeString(int start, int end, int key) {
        // Builds end - start chars, each being encodedChars[start + i] XORed with key and narrowed
        // to char; an end past the array length throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
