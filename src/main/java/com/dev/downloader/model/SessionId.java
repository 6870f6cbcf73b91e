/*
 * Immutable session id whose text is fixed at construction from a decoded prefix, the current time
 * in whole seconds, a decoded separator and a ten-character string from Untitles. newInstance is
 * the only way to create one, and toString wraps the value in decoded text plus a closing quote
 * and brace.
 */
package com.dev.downloader.model;

import com.dev.downloader.utils.Untitles;

public class SessionId {

    private static short[] encodedTable = new short[]{4529, 4542, 4532, 4527, 8792, 22299, 22317, 22331, 22331,
            22305, 22311, 22310, 22273, 22316, 22323, 22334, 22313, 22308, 22333, 22317, 22389, 22383};

    private final String value;

    public static SessionId newInstance() {
        return new SessionId();
    }

    private SessionId() {
        value = decodeString(0, 4, 4592)
                + System.currentTimeMillis() / 1000l // seconds
                + decodeString(4, 5, 8711)
                + Untitles.getFixLenthString(10);
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return decodeString(5, 22, 22344) + value + '\'' + "}";
    }

    /**
     * Same XOR decoding over this class's own table.
     */
    private static String decodeString(int start, int end, int factor) {
        int length = end - start;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedTable[start + i] ^ factor);
        }
        return new String(chars);
    }
}
