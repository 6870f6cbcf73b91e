/*
 * Holds caller-supplied strings for a mode-1 request whose path is decoded when the object is
 * constructed. SignedBaseParams owns the parameter list and calls addSubclassItems to append this
 * class's fields to it. Each key comes from its own decode slice of encodedChars.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class ExtraParamsRequest extends SignedBaseParams {
    String appId;
    String channel;
    String payload;
    String sign;
    String nonce;
    String timestamp;
    String deviceId;
    String version;
    String platform;

    public ExtraParamsRequest(String appId, String channel, String payload, String sign, String nonce, String timestamp, String deviceId, String version, String platform) {
        super(1, decode(0, 32, 5897));
        this.appId = appId;
        this.channel = channel;
        this.payload = payload;
        this.sign = sign;
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.version = version;
        this.platform = platform;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> params) {
        // Appends eight key/value pairs in a fixed order, from channel first to platform last.
        // Every value is passed as given, with no null or empty check, unlike the optional fields
        // in the other requests.
        params.add(new RequestKey(decode(32, 41, 5572), channel));
        params.add(new RequestKey(decode(41, 53, 1032), payload));
        params.add(new RequestKey(decode(53, 65, 1356), sign));
        params.add(new RequestKey(decode(65, 76, 2019), nonce));
        params.add(new RequestKey(decode(76, 90, 7830), timestamp));
        params.add(new RequestKey(decode(90, 100, 691), deviceId));
        params.add(new RequestKey(decode(100, 112, 169), version));
        params.add(new RequestKey(decode(112, 121, 1605), platform));
    }

    // XOR-decodes the characters from start (inclusive) to end (exclusive).
    private static String decode(int start, int end, int key) {
        // Each output character is the table entry at start + index XORed with key. The slice must
        // lie inside the table, or indexing throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Slice 0..32 holds the path and slices 32..121 hold the eight keys, used in the same order in
     * which the fields are added.
     */
    private static short[] encodedChars = {5926, 5992, 6009, 5984, 5926, 6012, 6010, 5996, 6011, 6010, 5926, 5989, 5990, 5998,
            5984, 5991, 5926, 6012, 6011, 6010, 5974, 6013, 5990, 5986, 5996, 5991, 5974, 5989, 5990, 5998, 5984, 5991,
            5536, 5537, 5554, 5549, 5543, 5537, 5531, 5549, 5536, 1129, 1131, 1131, 1133, 1147, 1147, 1111, 1148, 1127,
            1123, 1133, 1126, 1340, 1325, 1327, 1319, 1325, 1323, 1321, 1299, 1314, 1325, 1313, 1321, 1927, 1926, 1941,
            1930, 1920, 1926, 1980, 1933, 1922, 1934, 1926, 7909, 7919, 7909, 7906, 7923, 7931, 7881, 7904, 7923, 7908,
            7909, 7935, 7929, 7928, 705, 726, 704, 732, 735, 710, 711, 730, 732, 733, 205, 204, 223, 192, 202, 204, 246,
            196, 198, 205, 204, 197, 1584, 1579, 1580, 1588, 1584, 1568, 1562, 1580, 1569};
}
