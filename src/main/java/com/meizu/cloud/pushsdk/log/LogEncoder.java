/*
 * Encodes the lines the file logger writes: each byte is XORed with the key's bytes in turn and
 * the result is written as one Base64 line, so log files are not plain text on the device.
 */
package com.meizu.cloud.pushsdk.log;

import android.util.Base64;

class LogEncoder {
    private final byte[] key;

    LogEncoder(String key) {
        this.key = key.getBytes();
    }

    String encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
