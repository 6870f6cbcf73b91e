/*
 * Produces a device identifier and caches it for the process. getUDID(Context, String) reads a
 * stored ID through SecurityStoreHolder. When none is stored, it takes rawDeviceId, or builds one
 * from DeviceInfoCache's UDID, the build serial or the current time, with a prefix from the table,
 * and saves it. Both getUDID overloads fill the shared udidHash with an MD5 hex string, so
 * whichever call runs first fixes the value and later calls return it whatever their arguments.
 * getDeviceId builds a separate scrambled string on each call, and getKEY exposes rawDeviceId.
 */
package com.netease.ntunisdk.core.security;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;

public class UDIDLib {

    /**
     * Written only inside the class lock, once per process; the fast paths read it without the
     * lock.
     */
    private static String udidHash;
    /**
     * Set only when getUDID generates a new ID in this process; until then getKEY returns null.
     */
    private static String rawDeviceId;

    private static short[] encodedStrings = { 3896, 3875, 3878, 3875, 3874, 3898, 3875, 15386, 15387, 15381, 15388, 15379, 15381, 15385, 15377, 11393, 11479, 11422, 11393, 11479, -22628, -22626, -22641, -22587, -22587, -22587, -22587, -22587, -22587, -22587, -22587, -22587, -20704, -20690, -20690, -20691, -20611, -20692, -20689, -20611, -20689, -20703, -20693, -20612, -20692, -20691, -20704, -20614, -18185, -18184, -18190, -18204, -18183, -18177, -18190, -18199, -18177, -18190, -18199, -18302, -18199, -18182, -18183, -18191, -18177, -18184, -18292, -32015, -32026, -32006, -32001, -32009, -32020, -32032, -32010, -32031, -32006, -32014, -32001, -32020, -32121, -32020, -32001, -32004, -32012, -32006, -32003, -32119, -19535, -19542, -19533, -19533, -19552, -19530, -19525, -19552, -19509, -19552, -19533, -19536, -19528, -19530, -19535, -19515, -16690, -16676, -16693, -16680, -16765, -16765, -16765, -16765, -16765, -16765, -16765, -16765, -16765 };

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int startIndex, int endIndex, int mask) {
        char[] chars = new char[(endIndex - startIndex)];
        for (int i = 0; i < (endIndex - startIndex); i++) {
            chars[i] = (char) (encodedStrings[startIndex + i] ^ mask);
        }
        return new String(chars);
    }

    // Base64-encodes the text, then shifts characters by -1 / +1 alternately.
    private static String scramble(String text) {
        char[] strCharArr = Base64.encodeToString(text.getBytes(), 0).toCharArray();
        for (int i = 0; i < strCharArr.length; i++) {
            if (i % 2 == 0) {
                strCharArr[i] = (char) ((-1) + strCharArr[i]);
            } else {
                strCharArr[i] = (char) (1 + strCharArr[i]);
            }
        }
        return new String(strCharArr);
    }

    /**
     * A null or empty value is replaced by a table default, so the format never receives a missing
     * value.
     */
    private static String nonEmptyOrDefault(String val) {
        if (val == null || val.equals("")) {
            return decodeString(0, 7, 3917);
        }
        return val;
    }

    public static String getDeviceId(Context context) {
        String serial = DeviceInfoCache.getBuildSerial(context);
        // The UDID and the serial are formatted with a table pattern, scrambled and prefixed; none
        // of this is cached.
        return new StringBuilder(decodeString(7, 15, 15476)).append(scramble(String.format(decodeString(15, 20, 11428), nonEmptyOrDefault(DeviceInfoCache.getUDID(context)), nonEmptyOrDefault(serial)))).toString();
    }

    public static String getKEY() {
        return rawDeviceId;
    }

    public static String getUDID(Context context, String udidSuffix) {
        if (udidHash != null) {
            return udidHash;
        }
        synchronized (UDIDLib.class) {
            // The second check inside the lock ensures that concurrent first callers read, create
            // and save the ID only once.
            if (udidHash == null) {
                SecurityStoreHolder storeHolder = new SecurityStoreHolder(context, udidSuffix);
                String storedId = storeHolder.store.read(storeHolder.key);
                LoggingCore.detail(decodeString(20, 32, -22533).concat(String.valueOf(storedId)));
                if (TextUtils.isEmpty(storedId)) {
                    Context activity = storeHolder.context;
                    if (!TextUtils.isEmpty(rawDeviceId)) {
                        storedId = rawDeviceId;
                    } else {
                        String udid = DeviceInfoCache.getUDID(activity);
                        // The UDID is used only if it is non-empty, differs from a table
                        // placeholder and has at least 15 characters. A 14-char UDID, for example,
                        // falls through to the serial, and then to the timestamp.
                        if (udid != null && !udid.equals("") && !udid.equals(decodeString(32, 48, -20711)) && udid.length() >= 15) {
                            storedId = decodeString(48, 67, -18250).concat(String.valueOf(udid));
                        } else {
                            storedId = DeviceInfoCache.getBuildSerial(activity);
                            if (storedId != null) {
                                storedId = decodeString(67, 88, -32077).concat(String.valueOf(storedId));
                            }
                        }
                        if (storedId == null) {
                            // A timestamp differs on each generation, so the ID stays stable only
                            // because it is saved below.
                            storedId = new StringBuilder(decodeString(88, 104, -19457)).append(System.currentTimeMillis()).toString();
                        }
                        rawDeviceId = storedId;
                    }
                    // The ID is saved even when it was reused from rawDeviceId, so the store is
                    // filled the first time.
                    storeHolder.store.save(storeHolder.key, storedId);
                    LoggingCore.detail(decodeString(104, 117, -16707).concat(String.valueOf(storedId)));
                }
                // This is the MD5 of the ID's platform-default bytes, written as 32 lowercase hex
                // chars.
                udidHash = SecurityUtils.hexlify(SecurityUtils.md5(storedId.getBytes()));
            }
        }
        return udidHash;
    }

    public static String getUDID(String udidSuffix) {
        if (udidHash != null) {
            return udidHash;
        }
        synchronized (UDIDLib.class) {
            if (udidHash == null) {
                // Hashes the suffix itself, with no store lookup; a non-null suffix is required.
                udidHash = SecurityUtils.hexlify(SecurityUtils.md5(udidSuffix.getBytes()));
            }
        }
        return udidHash;
    }
}
