/*
 * Holds one cached account record as six strings and converts it to and from a byte blob. toBytes
 * puts each field into a HashMap under a one-character key from decode and serializes it with
 * SecureUtils. parse deserializes and reads the fields back. parse and toBytes take their keys
 * from different table slices and XOR keys, so each matching pair must decode to the same
 * character for a round trip to keep its fields.
 */
package com.netease.mpay.d.c.accountcache;

import com.netease.mpay.secure.SecureUtils;

import java.util.HashMap;

public class RecordEntry {
    private static short[] table = new short[]{2527, 6567, 9095, 8792, 1306, 1021, 9654, 985, 4391, 3380, 3625, 6469, 29112,
            29059, 29066, 29081, 29070, 29095, 29060, 29068, 29058, 29061, 29137, 29131, 29740};public String userId;
    public String gameType;
    public String sessionToken;
    public String displayName;
    public String serverId;
    public String deviceId;

    public RecordEntry() {
    }

    public RecordEntry(String userId, String gameType, String sessionToken, String displayName, String serverId, String deviceId) {
        this.userId = userId;
        this.gameType = gameType;
        this.sessionToken = sessionToken;
        this.displayName = displayName;
        this.serverId = serverId;
        this.deviceId = deviceId;
    }

    /**
     * Returns null for a null blob, a null map from castMap, or a ClassCastException, while other
     * exceptions from deserialize propagate. A missing key just leaves its field null, and extra
     * keys in the map are ignored.
     */
    public static RecordEntry parse(byte[] blob) {
        if (blob == null) return null;
        HashMap<String, String> map;
        try {
            map = SecureUtils.castMap((HashMap<?, ?>) SecureUtils.deserialize(blob), String.class, String.class);
            if (map == null) return null;
        } catch (ClassCastException e) {
            return null;
        }
        RecordEntry entry = new RecordEntry();
        entry.userId = map.remove((decode(0, 1, 2543)));
        entry.gameType = map.remove((decode(1, 2, 6550)));
        entry.sessionToken = map.remove((decode(2, 3, 9141)));
        entry.displayName = map.remove((decode(3, 4, 8811)));
        entry.serverId = map.remove((decode(4, 5, 1326)));
        entry.deviceId = map.remove((decode(5, 6, 968)));
        return entry;
    }

    public byte[] toBytes() {
        HashMap<String, String> map = new HashMap<>();
        String userId = this.userId;
        map.put((decode(6, 7, 9606)), userId);

        String gameType = this.gameType;
        map.put((decode(7, 8, 1000)), gameType);

        String sessionToken = this.sessionToken;
        map.put((decode(8, 9, 4373)), sessionToken);

        String displayName = this.displayName;
        map.put((decode(9, 10, 3335)), displayName);

        String serverId = this.serverId;
        map.put((decode(10, 11, 3613)), serverId);

        String deviceId = this.deviceId;
        map.put((decode(11, 12, 6512)), deviceId);

        return SecureUtils.serialize(map);
    }

    @Override
    public String toString() {
        // Joins all six fields behind a decoded prefix with a one-character separator; null fields
        // print as "null".
        String separator = (decode(24, 25, 29708));
        return (decode(12, 24, 29163)) + userId + separator + gameType + separator + sessionToken + separator + displayName + separator + serverId +
                separator + deviceId;
    }

    /**
     * Returns the table slice [i, i2) with each entry XORed by i3; a one-entry slice gives a
     * single character.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (table[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
