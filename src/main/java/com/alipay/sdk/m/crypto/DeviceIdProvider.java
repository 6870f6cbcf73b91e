/*
 * Produces an identifier string for the device. It first tries two string lookups through
 * ReflectInvoker, then a static no-argument method found by reflection, and finally builds a
 * random 16-byte value encoded by Encoder. An empty result at each step passes control to the next
 * one. Class names, method names and lookup keys are rebuilt on each use by decodeString from
 * slices of one shared array.
 */
package com.alipay.sdk.m.crypto;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Random;

public class DeviceIdProvider {

    /**
     * Each decodeString call reads the slice [start, end) of this array, so the index pairs used
     * below must fall inside its length.
     */
    private static short[] encoded = new short[]{5469,5440,5377,5454,5443,5446,5462,5466,5441,5377,5452,5443,5440,5466,5451,5466,5466,5446,5451,2599,2618,2683,2598,2604,2598,2683,2612,2617,2620,2604,2592,2619,2683,2614,2617,2618,2592,2609,2592,2592,2620,2609,4162,4174,4172,4111,4184,4180,4175,4174,4178,4111,4163,4160,4178,4164,4178,4164,4179,4183,4168,4162,4164,4111,4162,4173,4174,4180,4165,4180,4180,4168,4165,4111,4194,4173,4174,4180,4165,4212,4212,4200,4197,8920,8922,8907,8956,8915,8912,8906,8923,8938,8938,8950,8955};

    /**
     * 随机产生StableId
     */
    public static String generateRandomId() {
        // The seconds since the epoch fill bytes 0 to 3 and the low 32 bits of nanoTime fill bytes
        // 4 to 7. Two separate Random draws fill bytes 8 to 15.
        int time = (int) (System.currentTimeMillis() / 1000);
        int hash = (int) System.nanoTime();
        int rand1 = new Random().nextInt();
        int rand2 = new Random().nextInt();

        byte[] ts = ByteUtil.intToBytes(time);
        byte[] ns = ByteUtil.intToBytes(hash);
        byte[] rn1 = ByteUtil.intToBytes(rand1);
        byte[] rn2 = ByteUtil.intToBytes(rand2);
        byte[] bytes = new byte[16];
        System.arraycopy(ts, 0, bytes, 0, 4);
        System.arraycopy(ns, 0, bytes, 4, 4);
        System.arraycopy(rn1, 0, bytes, 8, 4);
        System.arraycopy(rn2, 0, bytes, 12, 4);
        return Encoder.encodeToString(bytes, 2);
    }

    public static String getDeviceId() {
        String deviceId = "";
        // The second argument is the default that the lookup returns, so an empty string means
        // nothing was found and the next source is tried.
        deviceId = ReflectInvoker.invokeStringMethod(decodeString(0,19,5423), "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ReflectInvoker.invokeStringMethod(decodeString(19,42,2645), "");
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getFallbackId();
        }
        return deviceId;
    }

    public static String getFallbackId() {
        String fallbackId = "";
        try {
            Class clazz = Class.forName(decodeString(42,83,4129));
            Method method = clazz.getMethod(decodeString(83,95,8895));
            // invoke(null) calls a static method. A missing class or method, a failed call or a
            // non-String result is caught and leaves the empty string.
            fallbackId = (String) method.invoke(null);
        } catch (Exception e) {
        }
        return fallbackId;
    }

    /**
     * 获取 StableId
     */
    public static String getStableId(Context context) {
        String stableId = null;
        // getDeviceId is consulted first, and a random id is generated only when it yields null or
        // empty. StringUtils.isEmpty covers both cases.
        if (StringUtils.isEmpty(stableId)) {
            stableId = getDeviceId();
        }
        if (StringUtils.isEmpty(stableId)) {
            stableId = generateRandomId();
        }
        return stableId;
    }

    /**
     * Each output char is the slice element XORed with key. For example, element 5 with key 3
     * gives char code 6. If the slice runs past the array end, ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private static String decodeString(int start, int end, int key) {
        char[] strChars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            strChars[i] = (char) ((encoded[start + i] ^ key));
        }
        return new String(strChars);
    }

    public static String getEmptyId(Context context) {
        return "";
    }
}
