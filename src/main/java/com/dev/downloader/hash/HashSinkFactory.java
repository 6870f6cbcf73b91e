/*
 * Gives streaming hashers: each object exposes an okio Sink that callers write data into, then
 * reads the hash as hex. The writes go on to Okio.blackhole(), so data is only hashed, never
 * stored. createImpl maps a type name to a class, with the same label order and fallback as the
 * byte-array factory. The SHA variants reuse the MD5 class and only swap its sink in their
 * constructors.
 */
package com.dev.downloader.hash;

import com.netease.ntunisdk.okio.CrcHashingSink;
import okio.HashingSink;
import okio.Okio;
import okio.Sink;
import com.netease.ntunisdk.okio.XxHashingSink;

public class HashSinkFactory {
    private static short[] encodedStrings = {-31794, -31787, -31780, -31860, -25222, -25247, -25240, -25285, -25284, -25281, -27742,
            -27719, -27728, -27676, -27680, -27677, -30110, -30093, -30110, -25848, -25831, -25848, -25768, -25767,
            -31882, -31882, -31898, -31889, -31875, -31898, -31939, -31940, -25052, -25052, -25036, -25027, -25041,
            -25036, -30085, -30085, -30101, -30110, -30096, -30101, -30155, -30153};

    /**
     * Case-insensitive, first match wins. Two labels each lead to CRC and to 32-bit xxHash, and
     * any other name gives MD5. A null type throws NullPointerException.
     */
    public static HashSinkInterface createImpl(String type) {
        if (type.equalsIgnoreCase(decodeString(0, 4, -31811))) {
            return new HashSinkSha1();
        } else if (type.equalsIgnoreCase(decodeString(4, 10, -25335))) {
            return new HashSinkSha256();
        } else if (type.equalsIgnoreCase(decodeString(10, 16, -27695))) {
            return new HashSinkSha512();
        } else if (type.equalsIgnoreCase(decodeString(16, 19, -30207)) || type.equalsIgnoreCase(decodeString(19, 24, -25749))) {
            return new HashSinkCrc();
        } else if (type.equalsIgnoreCase(decodeString(24, 32, -31986)) || type.equalsIgnoreCase(decodeString(32, 38, -24996))) {
            return new HashSinkXxHash32();
        } else if (type.equalsIgnoreCase(decodeString(38, 46, -30205))) {
            return new HashSinkXxHash64();
        } else {
            return new HashSinkMd5();
        }
    }

    public static class HashSinkXxHash64 extends HashSinkXxHash32{
        HashSinkXxHash64() {
            super();
            // Replaces the 32-bit sink built by the field initialiser, so the parent's sink is
            // never written to.
            hashingSink = XxHashingSink.xx64(Okio.blackhole());
        }
    }

    public static class HashSinkXxHash32 implements HashSinkInterface {
        protected XxHashingSink hashingSink = XxHashingSink.xx32(Okio.blackhole());

        HashSinkXxHash32() {}

        /**
         * Callers must write everything through this same sink before calling getResult, or the
         * hash will not cover it.
         */
        @Override
        public Sink getSink() {
            return hashingSink;
        }

        @Override
        public String getResult() {
            // Reads the hash from the sink's state at call time, over all bytes written so far.
            return hashingSink.hexHash();
        }
    }

    public static class HashSinkCrc implements HashSinkInterface{
        /**
         * Final, with no subclass swapping it, unlike the MD5 and xxHash fields.
         */
        private final CrcHashingSink hashingSink = new CrcHashingSink(Okio.blackhole());

        HashSinkCrc() {}

        @Override
        public Sink getSink() {
            return hashingSink;
        }

        @Override
        public String getResult() {
            return hashingSink.hexHash();
        }
    }

    public static class HashSinkSha512 extends HashSinkMd5{
        HashSinkSha512() {
            super();
            // Swaps the MD5 sink made by the inherited field for a SHA-512 one; getSink and
            // getResult then work on this one. The SHA-256 and SHA-1 classes below do the same.
            hashingSink = HashingSink.sha512(Okio.blackhole());
        }
    }

    public static class HashSinkSha256 extends HashSinkMd5{
        HashSinkSha256() {
            super();
            hashingSink = HashingSink.sha256(Okio.blackhole());
        }
    }

    public static class HashSinkSha1 extends HashSinkMd5{
        HashSinkSha1() {
            super();
            hashingSink = HashingSink.sha1(Okio.blackhole());
        }
    }

    // MD5
    public static class HashSinkMd5 implements HashSinkInterface{
        /**
         * Protected and not final so the SHA subclasses can replace it in their constructors.
         */
        protected HashingSink hashingSink = HashingSink.md5(Okio.blackhole());

        HashSinkMd5() {}

        @Override
        public Sink getSink() {
            return hashingSink;
        }

        @Override
        public String getResult() {
            // hash() gives the digest of the bytes written through getSink so far, and hex()
            // renders it as text.
            return hashingSink.hash().hex();
        }
    }

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            result[i] = (char)(encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
