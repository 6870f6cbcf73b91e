/*
 * Produces a hex digest of the Android ID, or of the MAC address when that ID is unusable, joined
 * with the device model. It returns an empty string when no identifier exists or hashing fails.
 * The algorithm name, charset name and rejected ID all come from decodeString.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class FallbackDeviceIdProvider {
    private static short[] encodedChars = {8321, 8346, 8339, 5915, 5914, 5896, 5987, 6006, 627, 637, 637, 638, 558, 639, 636, 558, 636, 626, 632, 559, 639, 638, 627, 553};

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private String digestHex(String str) {
        try {
            // Signum 1 reads the digest as unsigned, and toString(16) drops leading zero digits,
            // so the output length can vary.
            return new BigInteger(1, MessageDigest.getInstance(decodeString(0, 3, 8402)).digest(str.getBytes(decodeString(3, 8, 5966)))).toString(16);
        } catch (Exception unused) {
            return null;
        }
    }

    private String getFallbackId(Context context) {
        String macAddress = DeviceIdentifiers.getMacAddress(context);
        return !TextUtils.isEmpty(macAddress) ? macAddress : "";
    }

    public String getDeviceId(Context context) {
        String androidId = DeviceIdentifiers.getAndroidId(context);
        // The match ignores case. An empty or matching Android ID switches to the MAC address.
        if (TextUtils.isEmpty(androidId) || decodeString(8, 24, 586).equalsIgnoreCase(androidId)) {
            androidId = getFallbackId(context);
        }
        // With no MAC address either, nothing is hashed and the caller gets an empty string.
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        String digestHex = digestHex(androidId + getDeviceModel());
        return digestHex == null ? "" : digestHex;
    }

    // XOR-decodes the characters in [i, i2) of the table with key i3.
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
