/*
 * Host-implemented lookup that MPayBridge.collectInfo queries once for each key it reports. The
 * constants are key names decoded from one shared table when the interface initializes. Each reads
 * its own non-overlapping slice of that table. Whatever getValue returns is stored as-is.
 */
package com.netease.mpay.bridge;

public interface MpayCloudGameHandler {
    short[] encoded = {8776, 8770, 8783, 5011, 5017, 5012, 5039, 4996, 5017, 5021, 5013, 29974, 29977, 29980, 29968, 29979, 29953, 29994, 29980, 29957, 5668, 5669, 5686, 5673, 5667, 5669, 5663, 5673, 5668, -3129, -3110, -3114, -3120, -3133, -3075, -3130, -3133, -3114, -3133, 16471, 16459, 16465, 16470, 16455, 16449, 4684, 4688, 4682, 4685, 4700, 4698, 4704, 4694, 4689, 4697, 4688, 23679, 23651, 23662};
    String CID = MpayCloudGameHandler.decode(0, 3, 8747);
    String UID = MpayCloudGameHandler.decode(56, 59, 23562);
    String CID_TIME = MpayCloudGameHandler.decode(3, 11, 5104);
    String EXTRA_DATA = MpayCloudGameHandler.decode(29, 39, -3166);
    String DEVICE_ID = MpayCloudGameHandler.decode(20, 29, 5696);
    String SOURCE = MpayCloudGameHandler.decode(39, 45, 16420);
    String CLIENT_IP = MpayCloudGameHandler.decode(11, 20, 30069);
    String SOURCE_INFO = MpayCloudGameHandler.decode(45, 56, 4671);

    private static String decode(int offset, int end, int xor) {
        char[] chars = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            chars[i] = (char) (encoded[offset + i] ^ xor);
        }
        return new String(chars);
    }

    String getValue(String key);
}
