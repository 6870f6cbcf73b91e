/*
 * Turns a hash-type name into an object that hashes a byte array and returns the result as hex
 * text. createImpl matches the name against decoded labels and picks a subclass. Four subclasses
 * pass a decoded algorithm name to a MessageDigest-backed base class. CRC and xxHash have their
 * own classes. Every class has the same single call, getResult(bytes).
 */
package com.dev.downloader.hash;

import com.dev.downloader.utils.LogUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

public class HashBytesFactory {
    private static short[] encodedStrings = {-25708, -25713, -25722, -25642, -27815, -27838, -27829, -27880, -27873, -27876, -29075,
            -29066, -29057, -29141, -29137, -29140, -26674, -26657, -26674, -25478, -25493, -25478, -25558, -25557,
            -25700, -25700, -25716, -25723, -25705, -25716, -25641, -25642, -17308, -17308, -17292, -17283, -17297,
            -17292, -25414, -25414, -25430, -25437, -25423, -25430, -25356, -25354};

    /**
     * Compares case-insensitively and in this order, so the first label that matches wins. The CRC
     * and 32-bit xxHash branches each accept two labels. A null type throws NullPointerException,
     * because equalsIgnoreCase is called on it.
     */
    public static HashBytesInterface createImpl(String type) {
        if (type.equalsIgnoreCase(decodeString(0, 4, -25625))) {
            return new HashBytesSha1();
        } else if (type.equalsIgnoreCase(decodeString(4, 10, -27862))) {
            return new HashBytesSha256();
        } else if (type.equalsIgnoreCase(decodeString(10, 16, -29154))) {
            return new HashBytesSha512();
        } else if (type.equalsIgnoreCase(decodeString(16, 19, -26707)) || type.equalsIgnoreCase(decodeString(19, 24, -25575))) {
            return new HashBytesCrc();
        } else if (type.equalsIgnoreCase(decodeString(24, 32, -25628)) || type.equalsIgnoreCase(decodeString(32, 38, -17380))) {
            return new HashBytesXxHash32();
        } else if (type.equalsIgnoreCase(decodeString(38, 46, -25406))) {
            return new HashBytesXxHash64();
        } else {
            // Any name that matches no label, including an empty one, falls back to the MD5-backed
            // class instead of failing.
            return new HashBytesMd5();
        }
    }

    public static class HashBytesMd5 extends HashBytesMDBase {
        private static short[] encodedStrings = {1952, 1961, 2008};

        HashBytesMd5() {
            // The decoded name is handed to MessageDigest.getInstance in the base constructor,
            // which sets up the digest before any getResult call.
            super(decodeString(0, 3, 2029));
        }

        private static String decodeString(int start, int end, int xorKey) {
            char[] result = new char[end-start];
            for (int i = 0; i < end-start; i++) {
                result[i] = (char)(encodedStrings[start + i] ^ xorKey);
            }
            return new String(result);
        }
    }

    public static class HashBytesSha1 extends HashBytesMDBase {
        private static short[] encodedStrings = {6276, 6303, 6294, 6394, 6374};

        HashBytesSha1() {
            super(decodeString(0, 5, 6359));
        }

        private static String decodeString(int start, int end, int xorKey) {
            char[] result = new char[end-start];
            for (int i = 0; i < end-start; i++) {
                result[i] = (char)(encodedStrings[start + i] ^ xorKey);
            }
            return new String(result);
        }
    }

    public static class HashBytesSha256 extends HashBytesMDBase {
        private static short[] encodedStrings = {7800, 7779, 7786, 7686, 7705, 7710, 7709};

        HashBytesSha256() {
            super(decodeString(0, 7, 7723));
        }

        private static String decodeString(int start, int end, int xorKey) {
            char[] result = new char[end-start];
            for (int i = 0; i < end-start; i++) {
                result[i] = (char)(encodedStrings[start + i] ^ xorKey);
            }
            return new String(result);
        }
    }

    public static class HashBytesSha512 extends HashBytesMDBase {
        private static short[] encodedStrings = {2314, 2321, 2328, 2420, 2412, 2408, 2411};

        HashBytesSha512() {
            super(decodeString(0, 7, 2393));
        }

        private static String decodeString(int start, int end, int xorKey) {
            char[] result = new char[end-start];
            for (int i = 0; i < end-start; i++) {
                result[i] = (char)(encodedStrings[start + i] ^ xorKey);
            }
            return new String(result);
        }
    }

    // MD5, SHA1, SHA256, SHA512 base class
    public static class HashBytesMDBase implements HashBytesInterface {
        private static short[] encodedStrings = {10009, 10032, 10018, 10041, 10003, 10024, 10021, 10036, 10018, 10108, 9267, 9254,
                14912};
        protected MessageDigest digest;
        /**
         * If the platform lacks the algorithm, the failure is only logged and digest stays null,
         * so getResult returns an empty string for every input.
         */
        HashBytesMDBase(String alog) {
            try {
                digest = MessageDigest.getInstance(alog);
            } catch (NoSuchAlgorithmException e) {
                LogUtil.w(decodeString(0, 10, 10065) + alog, e + "");
            }
        }

        private String toHex(byte[] bytes) {
            // Signum 1 makes the digest bytes read as a non-negative number, so a set top bit
            // never yields a minus sign.
            BigInteger bi = new BigInteger(1, bytes);
            // The format width is twice the byte count, one pair of hex digits per byte; a 16-byte
            // digest gives 32. The text is lowercased afterwards.
            return String.format(decodeString(10, 12, 9238) + (bytes.length << 1) + decodeString(12, 13, 14872), bi).toLowerCase();
        }

        @Override
        public String getResult(byte[] bytes) {
            if (digest == null) {
                return "";
            }
            digest.update(bytes);
            // MessageDigest.digest() finishes and resets the digest, so each call hashes only the
            // bytes passed in that call.
            return toHex(digest.digest());
        }

        private static String decodeString(int start, int end, int xorKey) {
            char[] result = new char[end-start];
            for (int i = 0; i < end-start; i++) {
                result[i] = (char)(encodedStrings[start + i] ^ xorKey);
            }
            return new String(result);
        }
    }

    public static class HashBytesCrc implements HashBytesInterface{
        /**
         * One CRC32 per instance and never reset, so repeated getResult calls give the checksum of
         * all bytes fed so far.
         */
        private final CRC32 crc32 = new CRC32();
        @Override
        public String getResult(byte[] bytes) {
            crc32.update(bytes);
            // Long.toHexString drops leading zeros, so a checksum of 255 comes back as "ff", not a
            // fixed eight digits.
            return Long.toHexString(crc32.getValue());
        }
    }

    public static class HashBytesXxHash32 implements HashBytesInterface{
        /**
         * Created during field initialisation with width 32; the 64-bit subclass overwrites it
         * after super() returns.
         */
        protected XxHashingInterface xxHashing = XxHashingManager.createInstance(32);

        HashBytesXxHash32() {}

        @Override
        public String getResult(byte[] bytes) {
            // Always feeds the whole array, from offset 0 to its length.
            xxHashing.update(bytes,0,bytes.length);
            return xxHashing.getResult();
        }
    }

    public static class HashBytesXxHash64 extends HashBytesXxHash32{
        HashBytesXxHash64() {
            super();
            // Runs after the field initialiser, so a 32-bit instance is built first and then
            // replaced by the 64-bit one.
            xxHashing = XxHashingManager.createInstance(64);
        }
    }

    /**
     * Same XOR decoding as the nested classes, but over this class's own table; each class reads
     * only its own encodedStrings.
     */
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            result[i] = (char)(encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
