/*
 * Wraps bytes for storage under a hex key and turns raw collections into typed ones. encryptData
 * puts sixteen random bytes in front of the input and its MD5 digest behind it, then passes the
 * block to Crypto.encrypt. decryptData runs Crypto.decrypt, strips both parts and returns the
 * content only when the stored digest matches a fresh one. rawDumpData and rawLoadData convert a
 * Serializable object to Java serialization bytes and back, whose output fits encryptData and
 * decryptData. castArray and castHash check every non-null element against a class before copying
 * it.
 */
package com.netease.ntunisdk.core.security;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Encipher {

    private static short[] GensG = {12162, 12192, 12207, 12207, 12206, 12213, 12257, 12194, 12192, 12210, 12213, 12257,
            12213, 12206, 12257, 12160, 12211, 12211, 12192, 12216, 12173, 12200, 12210, 12213, 12285, 14983, 14997,
            15001, 15068, 15061, 15060, 15001, 13492, 13565, 13543, 13492, 13562, 13563, 13536, 13492, 13557, 13492,
            -5002, -5057, -5083, -5002, -5064, -5063, -5086, -5002, -5065, -5002, -5202, -5214, -3282, -3316, -3325,
            -3325, -3326, -3303, -3251, -3314, -3316, -3298, -3303, -3251, -3303, -3326, -3251, -3291, -3316, -3298,
            -3323, -3296, -3316, -3299, -3247, -2148, -2162, -2174, -2103, -2105, -2085, -2174, -2794, -2812, -2808,
            -2722, -2743, -2748, -2723, -2739, -2808};

    // Decodes the XOR-masked string stored in GensG[s, e) with mask x
    private static String getG(int s, int e, int x)
    {
        char[] ttt = new char[e - s];
        for (int j = 0; j < e - s; j++){
            ttt[j] = (char)((int)GensG[s + j] ^ x);
        }
        return new String(ttt);
    }

    /**
     * Copies src[offset_start, offset_end) into dst starting at dstStart. An empty or reversed
     * range copies nothing and returns null; every caller here ignores the return value.
     */
    private static byte[] copyTo(byte[] src, int offset_start, int offset_end, byte[] dst, int dstStart) {
        if (offset_end - offset_start <= 0) {
            return null;
        }
        for (int i = offset_start; i < offset_end; i++) {
            dst[i - offset_start + dstStart] = src[i];
        }
        return dst;
    }

    public static <T> ArrayList<T> castArray(ArrayList<?> src, Class<T> cls) {
        ArrayList<T> arrDest = new ArrayList<T>();
        // A null source gives an empty list, not null.
        if (null == src) return arrDest;
        for (Object val : src) {
            // Null elements skip the check and are copied as null, since Class.cast accepts null.
            if (null != val) {
                if (!cls.isAssignableFrom(val.getClass())) {
                    // Thrown on the first mismatching element, so the partly built list is
                    // discarded.
                    throw new ClassCastException(getG(0, 25, 12225) +
                                                 cls.getSimpleName() +
                                                 getG(25, 32, 15033) +
                                                 val +
                                                 getG(32, 42, 13460) +
                                                 cls.getSimpleName());
                }
            }
            arrDest.add(cls.cast(val));
        }
        return arrDest;
    }

    public static <K, V> HashMap<K, V> castHash(HashMap<?, ?> src, Class<K> keyClass, Class<V> valClass) {
        HashMap<K, V> hashDest = new HashMap<K, V>();
        if (null == src) return hashDest;
        // Keys are read from an array snapshot and each value is fetched by key; null keys and
        // null values pass through unchecked.
        for (Object val : src.keySet().toArray()) {
            if (null != val) {
                if (!keyClass.isAssignableFrom(val.getClass())) {
                    throw new ClassCastException(getG(54, 77, -3219) +
                                                 keyClass.getSimpleName() +
                                                 getG(52, 54, -5246) +
                                                 valClass.getSimpleName() +
                                                 getG(77, 84, -2142) +
                                                 val +
                                                 getG(42, 52, -5034) +
                                                 keyClass.getSimpleName());
                }
            }
            Object valO = src.get(val);
            if (null != valO) {
                if (!valClass.isAssignableFrom(valO.getClass())) {
                    throw new ClassCastException(getG(54, 77, -3219) +
                                                 keyClass.getSimpleName() +
                                                 getG(52, 54, -5246) +
                                                 valClass.getSimpleName() +
                                                 getG(84, 93, -2776) +
                                                 valO +
                                                 getG(42, 52, -5034) +
                                                 valClass.getSimpleName());
                }
            }
            hashDest.put(keyClass.cast(val),
                         valClass.cast(valO));
        }
        return hashDest;
    }

    // Layout: 16 random bytes, content, 16-byte MD5 of the content
    public static byte[] decryptData(byte[] input, String key) {

        byte[] d = Crypto.decrypt(input, key);
        if (d == null) return null;
        // A 40-byte plaintext gives 8 content bytes at d[16, 24) and the digest at d[24, 40).
        // Anything shorter than 32 bytes returns null.
        int contentLen = d.length - 16 - 16;
        if (contentLen < 0) return null;
        byte[] content = new byte[contentLen];
        copyTo(d, 16, d.length - 16, content, 0);
        byte[] md5decrypt = new byte[16];
        copyTo(d, d.length - 16, d.length, md5decrypt, 0);
        byte[] md5caculateD = SecurityUtils.md5(content);
        // A digest mismatch returns null, the same as a failed decryption, so callers cannot tell
        // the two apart.
        if (!Arrays.equals(md5decrypt, md5caculateD)) {
            return null;
        }
        return  content;
    }

    public static byte[] encryptData(byte[] input, String key) {
        byte[] md5 = SecurityUtils.md5(input);
        // A 10-byte input gives a 42-byte block: random bytes at 0..15, the input at 16..25 and
        // the digest at 26..41.
        byte[] out = new byte[input.length + 16 + 16];
        // The random prefix makes the plaintext block differ on each call even for equal inputs;
        // decryptData drops it without reading it.
        copyTo(SecurityUtils.random(16), 0, 16, out, 0);
        copyTo(input, 0, input.length, out, 16);
        copyTo(md5, 0, 16, out, input.length + 16);
        return Crypto.encrypt(out, key);
    }

    public static byte[] rawDumpData(Serializable obj) {
        byte[] bOut = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Closing the object stream flushes its buffered data into bos before toByteArray. The
            // second close in finally is then harmless, and closing a ByteArrayOutputStream has no
            // effect.
            oos.close();
            bos.flush();
            bOut = bos.toByteArray();
        } catch (IOException e) {
            LoggingCore.logStacktrace(e);
            return null;
        } finally {
            try {
                if (oos!=null) oos.close();
                bos.close();
            } catch (IOException e) {
                LoggingCore.logStacktrace(e);
            }
        }
        return bOut;
    }

    public static Serializable rawLoadData(byte[] bytes) {
        Object obj = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();
            // A wrong result type, a corrupt stream, an I/O error or an unknown class is logged
            // and mapped to null; other runtime exceptions reach the caller.
            return (Serializable) obj;
        } catch (ClassCastException e) {
            LoggingCore.logStacktrace(e);
            return null;
        } catch (StreamCorruptedException e) {
            LoggingCore.logStacktrace(e);
            return null;
        } catch (IOException e) {
            LoggingCore.logStacktrace(e);
            return null;
        } catch (ClassNotFoundException e) {
            LoggingCore.logStacktrace(e);
            return null;
        }
    }
}
