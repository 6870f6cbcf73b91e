/*
 * Writes debug log lines through android.util.Log, but only after enable has been called;
 * DFSRom.init calls enable when the config has debug set.
 */
package com.netease.epay.brick.dfs;

import android.util.Log;

public final class DFSLog {

    /**
     * Starts false and nothing sets it back to false, so once enabled, logging stays on for the
     * life of the process.
     */
    private static boolean enabled;


    public static void enable() {
        enabled = true;
    }


    public static void log(Object msg) {
        if (!enabled) {
            return;
        }

        // A null message is replaced by a fixed text, so Log.d never receives null.
        String message = msg == null ? decodeString(0, 6, 5975) : msg.toString();
        Log.d(decodeString(6, 9, 5813), message);
    }

    private static short[] encodedChars = new short[] { 5995, 5945,
            5922, 5947, 5947, 5993, 5873, 5875, 5862};

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
