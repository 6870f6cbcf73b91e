/*
 * Wraps an MD5 hash of a SessionId's value as an immutable identifier, with a readable toString.
 */
package com.dev.downloader.model;

import com.dev.downloader.utils.HashUtil;

public class OrbitId {
    private final String value;

    public static OrbitId newInstance(SessionId sessionId) {
        return new OrbitId(sessionId);
    }

    private OrbitId(SessionId sessionId) {
        // The hash is computed once here, so value() never recomputes it.
        value = HashUtil.calculateMd5(sessionId.value());
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return decode(0, 15, 21129) + value + "'}";
    }

    /**
     * Its 15 entries are decoded by XOR with 21129 to form the prefix of toString.
     */
    private static short[] encodedData = {21190, 21243, 21227, 21216, 21245, 21184, 21229, 21234, 21247, 21224, 21221, 21244,
            21228, 21172, 21166};

    private static String decode(int start, int end, int key) {
        char[] charData = new char[end - start];
        for (int i = start; i < end; i++) {
            charData[i - start] = (char) (encodedData[i] ^ key);
        }
        return new String(charData);
    }
}
