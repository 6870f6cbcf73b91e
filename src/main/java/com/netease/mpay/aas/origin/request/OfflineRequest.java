/*
 * Type 1 event request whose relative path is decoded from its own table. Parameters, headers,
 * signing and reply parsing are inherited unchanged from EventRequest.
 */
package com.netease.mpay.aas.origin.request;

import com.netease.mpay.aas.origin.GameEvent;

public class OfflineRequest extends EventRequest {
    private static short[] xorTable = { 6391, 6331, 6324, 6321, 6333, 6326, 6316, 6279, 6333, 6326, 6316, 6333, 6314 };

    // Decodes an XOR-obfuscated string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorTable[start + index] ^ key);
        }
        return new String(chars);
    }

    public OfflineRequest(String baseUrl, String appKey, GameEvent gameEvent) {
        super(baseUrl, appKey, 1, decode(0, 13, 6360), gameEvent);
    }
}
