/*
 * Converts Serializable objects to and from byte arrays, checks element types when narrowing raw
 * lists and maps, and wraps byte payloads in a per-device encrypted envelope. encrypt builds a
 * buffer of a random 16-byte IV, the payload and a 16-byte digest of the payload, then encrypts it
 * with the device id that DeviceCache loads for the given user. decrypt reverses this and returns
 * the payload only if the digest still matches. Both calls need the same context and username so
 * that the same device id is loaded. Serialization and envelope failures come back as null, and
 * serialization failures are also logged; neither throws.
 */
package com.netease.mpay.secure;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.account.cache.DeviceCache;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;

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

public class SecureUtils {

    /**
     * Reads exactly one object from the array. I/O, class lookup, cast and null-input failures are
     * logged and reported as null, so a caller cannot tell a broken stream from a stream that held
     * a null object.
     */
    public static Serializable deserialize(byte[] data) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return (Serializable) ois.readObject();
        } catch (ClassCastException e) {
            Logger.logError(e);
        } catch (StreamCorruptedException e) {
            Logger.logError(e);
        } catch (IOException e) {
            Logger.logError(e);
        } catch (ClassNotFoundException e) {
            Logger.logError(e);
        } catch (NullPointerException e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * Returns a new list and never the input; null input gives null and an empty list gives an
     * empty list. Null elements pass through unchecked. The first element whose runtime class is
     * not assignable to clazz stops the copy with a ClassCastException whose message includes that
     * element.
     */
    public static <T> ArrayList<T> castList(ArrayList<?> unsafe, Class<T> clazz) {
        if (unsafe == null) {
            return null;
        }

        ArrayList<T> safe = new ArrayList<T>();

        for (Object o : unsafe) {
            if (o != null && !clazz.isAssignableFrom(o.getClass())) {
                throw new ClassCastException(decode(6922, 0, 25) + clazz.getSimpleName() + decode(4138, 25, 32) + o + decode(6067, 32, 42) + clazz.getSimpleName());
            }

            safe.add(clazz.cast(o));
        }

        return safe;
    }

    /**
     * Builds a new map in which each key must be assignable to kclazz and each value to vclazz;
     * null keys and values are accepted as they are. Null input gives null, and the first mismatch
     * throws ClassCastException naming both target types and the offending key or value.
     */
    public static <K, V> HashMap<K, V> castMap(HashMap<?, ?> unsafe, Class<K> kclazz, Class<V> vclazz) {
        if (unsafe == null) {
            return null;
        }

        HashMap<K, V> safe = new HashMap<K, V>();

        Object[] keys = unsafe.keySet().toArray();
        for (Object key : keys) {
            final String postfix = decode(5071, 42, 52);
            final String delimiter = decode(8983, 52, 54);
            final String prefix = decode(2786, 54, 77);
            if (key != null && !kclazz.isAssignableFrom(key.getClass())) {
                throw new ClassCastException(prefix + kclazz.getSimpleName() + delimiter + vclazz.getSimpleName() + decode(4351, 77, 84) + key + postfix + kclazz.getSimpleName());
            }

            Object value = unsafe.get(key);
            if (value != null && !vclazz.isAssignableFrom(value.getClass())) {
                throw new ClassCastException(prefix + kclazz.getSimpleName() + delimiter + vclazz.getSimpleName() + decode(2831, 84, 93) + value + postfix + vclazz.getSimpleName());
            }

            safe.put(kclazz.cast(key), vclazz.cast(value));
        }

        return safe;
    }

    /**
     * Closing oos before toByteArray makes ObjectOutputStream flush its buffered block data into
     * buffer, so the returned array holds the whole stream. An object graph that is not fully
     * serializable raises an IOException, which is logged and turned into null.
     */
    public static byte[] serialize(Serializable obj) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(buffer);
            oos.writeObject(obj);
            oos.close();
            buffer.flush();
            byte[] data = buffer.toByteArray();
            return data;
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                buffer.close();
            } catch (IOException e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Copies src[from, to) into dst starting at offset and returns dst; for example from 16, to 20
     * and offset 0 fill dst[0..3]. An empty or reversed range copies nothing and returns null.
     * Bounds are not checked, so dst needs room for offset + (to - from) bytes.
     */
    public static byte[] copyBytes(byte[] src, int from, int to, byte[] dst, int offset) {
        if (to - from <= 0) {
            return null;
        }
        for (int i = from; i < to; i++) {
            dst[i - from + offset] = src[i];
        }
        return dst;
    }

    private static final int kIVSize = 16;
    private static final int kChecksumSize = 16;
    /**
     * Envelope overhead: the IV sits at the front of the plaintext buffer and the checksum at the
     * end.
     */
    private static final int kHeaderSize = kIVSize + kChecksumSize;

    /**
     * Plaintext layout for an n-byte input: [0,16) IV, [16,16+n) input, [16+n,32+n) checksum, so
     * 10 input bytes give a 42-byte buffer. Only the first 16 digest bytes are stored, and decrypt
     * compares them with the full digest, so decrypt accepts the result only when digestBytes
     * returns exactly 16 bytes.
     */
    public static byte[] encrypt(byte[] in, Context context, String realUsername) {
        byte[] checksum = CommonUtils.digestBytes(in);
        byte[] out = new byte[in.length + kHeaderSize];
        byte[] iv = CommonUtils.randomBytes(kIVSize);
        copyBytes(iv, 0, kIVSize, out, 0);
        // An empty input copies nothing here and leaves a 32-byte header-only buffer, which
        // decrypt rejects, so empty data never round-trips.
        copyBytes(in, 0, in.length, out, kIVSize);
        copyBytes(checksum, 0, kChecksumSize, out, in.length + kIVSize);
        DeviceCache cache = new DeviceCache(context, realUsername);
        return CryptoHelper.encryptWithKeyBytes(out, cache.loadDeviceName().getBytes());
    }

    public static byte[] decrypt(byte[] in, Context context, String realUsername) {
        DeviceCache cache = new DeviceCache(context, realUsername);
        byte[] out = CryptoHelper.decryptWithKeyBytes(in, cache.loadDeviceName().getBytes());

        if (out == null) {
            return null;
        }

        // Rejects buffers that hold only the header or less, which also stops the payload array
        // below from getting a negative size.
        if (out.length - kIVSize - kChecksumSize <= 0) {
            return null;
        }

        byte[] payload = new byte[out.length - kIVSize - kChecksumSize];
        // With a 42-byte plaintext, bytes 16 to 26 become the 10-byte payload and bytes 26 to 42
        // become the checksum.
        copyBytes(out, kIVSize, out.length - kIVSize, payload, 0);
        byte[] checksum = new byte[kChecksumSize];
        copyBytes(out, out.length - kChecksumSize, out.length, checksum, 0);

        if (!Arrays.equals(checksum, CommonUtils.digestBytes(payload))) {
            return null;
        }

        return payload;
    }

    /**
     * Each output char is encoded[start + i] XOR key, giving end - start chars.
     */
    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 6985, (short) 7019, (short) 7012, (short) 7012, (short) 7013, (short) 7038, (short) 6954, (short) 7017, (short) 7019, (short) 7033, (short) 7038, (short) 6954, (short) 7038, (short) 7013, (short) 6954, (short) 6987, (short) 7032, (short) 7032, (short) 7019, (short) 7027, (short) 6982, (short) 7011, (short) 7033, (short) 7038, (short) 6966, (short) 4116, (short) 4102, (short) 4106, (short) 4175, (short) 4166, (short) 4167, (short) 4106, (short) 6035, (short) 6106, (short) 6080, (short) 6035, (short) 6109, (short) 6108, (short) 6087, (short) 6035, (short) 6098, (short) 6035, (short) 5103, (short) 5030, (short) 5052, (short) 5103, (short) 5025, (short) 5024, (short) 5051, (short) 5103, (short) 5038, (short) 5103, (short) 9019, (short) 9015, (short) 2721, (short) 2691, (short) 2700, (short) 2700, (short) 2701, (short) 2710, (short) 2754, (short) 2689, (short) 2691, (short) 2705, (short) 2710, (short) 2754, (short) 2710, (short) 2701, (short) 2754, (short) 2730, (short) 2691, (short) 2705, (short) 2698, (short) 2735, (short) 2691, (short) 2706, (short) 2782, (short) 4289, (short) 4307, (short) 4319, (short) 4244, (short) 4250, (short) 4230, (short) 4319, (short) 2865, (short) 2851, (short) 2863, (short) 2937, (short) 2926, (short) 2915, (short) 2938, (short) 2922, (short) 2863};
}
