/*
 * Type 1 event request whose relative path is decoded from the table. Parameters, headers, signing
 * and reply parsing all come from EventRequest, which reads the given GameEvent.
 */
package com.netease.mpay.aas.origin.request;

import com.netease.mpay.aas.origin.GameEvent;

public class OnlineRequest extends EventRequest {
    private static short[] xorTable = { 8888, 8948, 8959, 8946, 8948, 8956, 8904, 8946, 8953, 8931, 8946, 8933 };

    // Decodes an XOR-obfuscated string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorTable[start + index] ^ key);
        }
        return new String(chars);
    }

    public OnlineRequest(String baseUrl, String appKey, GameEvent gameEvent) {
        super(baseUrl, appKey, 1, decode(0, 12, 8855), gameEvent);
    }
}
