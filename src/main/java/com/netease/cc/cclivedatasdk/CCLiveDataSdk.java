/*
 * Bridges Java callers to a native library: a static initializer loads the library once, when the
 * class is first used. Two synchronized static wrappers then send a JSON control string and fetch
 * a data string through JNI. Any Throwable from the native side, including a library that failed
 * to load, is printed to standard error and replaced by a fixed fallback value.
 */
package com.netease.cc.cclivedatasdk;

public class CCLiveDataSdk {
    private static short[] encodedChars = new short[]{317, 317, 306, 279,
            264, 283, 314, 287, 266, 287, 301, 282, 277, 11761, 11753, 11753,
            11750, 11715, 11740, 11727, 11758, 11723, 11742, 11723, 11769, 11726,
            11713, 11767, 11658, 11658, 11716, 11723, 11742, 11715, 11740, 11727,
            11658, 11721, 11717, 11726, 11727, 11658, 11718, 11715, 11720, 11736,
            11723, 11736, 11731, 11658, 11724, 11723, 11715, 11718, 11727, 11726,
            11658, 11742, 11717, 11658, 11718, 11717, 11723, 11726, 11658, 11753,
            11753, 11750, 11715, 11740, 11727, 11758, 11723, 11742, 11723, 11769,
            11726, 11713, 11680, 26217, 26225, 26225, 26238, 26203, 26180, 26199,
            26230, 26195, 26182, 26195, 26209, 26198, 26201, 26223, 26130, 26193,
            26205, 26204, 26182, 26176, 26205, 26206, 26130, 26199, 26176, 26176,
            26205, 26176, 26130, 26168, 31332, 31356, 31356, 31347, 31318, 31305,
            31322, 31355, 31326, 31307, 31326, 31340, 31323, 31316, 31330, 31263,
            31320, 31322, 31307, 31355, 31326, 31307, 31326, 31263, 31322, 31309,
            31309, 31312, 31309, 31263, 31285};

    static {
        try {
            // A load failure is only logged, so class initialization still succeeds and later
            // native calls fail into the catch blocks below.
            System.loadLibrary(decodeString(0, 13, 382));
        } catch (java.lang.Throwable t) {
            System.err.println(decodeString(13, 79, 11690) + t);
        }
    }

    public CCLiveDataSdk() {
    }

    /**
     * Both wrappers are static synchronized on the same class monitor, so control and getData
     * never run native code at the same time.
     */
    public static synchronized int control(String json) {
        try {
            return jniControl(json);
        } catch (java.lang.Throwable t) {
            System.err.println(decodeString(79, 110, 26162) + t);
        }
        // Reached only when jniControl threw.
        return -88;
    }

    public static synchronized String getData() {
        try {
            return jniGetData();
        } catch (java.lang.Throwable t) {
            System.err.println(decodeString(110, 141, 31295) + t);
        }
        // An empty string is returned only when jniGetData threw.
        return "";
    }

    private native static int jniControl(String json);
    private native static String jniGetData();


    /**
     * The second argument is an end index, not a length: elements from offset to end minus one are
     * each XORed with key and cut to 16 bits. For example, decodeString(13, 79, 11690) builds 66
     * chars from indices 13 to 78.
     */
    private static String decodeString(int encodedCharsOffset,
                                       int encodedCharsLen, int key) {
        char[] resultChars = new char[encodedCharsLen - encodedCharsOffset];
        for (int i = 0; i < encodedCharsLen - encodedCharsOffset; i++) {
            resultChars[i] = (char) (encodedChars[encodedCharsOffset + i] ^ key);
        }
        return new String(resultChars);
    }


}
