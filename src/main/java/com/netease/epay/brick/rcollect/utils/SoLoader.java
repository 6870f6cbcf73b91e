/*
 * Loads the native crash library at most once per process and returns OK or LOAD_LIBRARY_FAILED;
 * NativeHandler.init calls it before any native method.
 */
package com.netease.epay.brick.rcollect.utils;

import com.netease.epay.brick.rcollect.common.Constant;

public class SoLoader {

    /**
     * Set only after loadLibrary returns, so a failed load leaves it false and the next call tries
     * again.
     */
    private static boolean isLoaded = false;
    private static short[] ENCODED = {-6868, -6851, -6863, -6862, -6862, -6853, -6851, -6870, -10877, -10839, -10845,
            -10844, -10827, -10819, -10754, -10820, -10817, -10831, -10828, -10852, -10823, -10830, -10846, -10831,
            -10846, -10839, -10768, -10826, -10831, -10823, -10820, -10827, -10828, 12665, 12648, 12644, 12647, 12647,
            12654, 12648, 12671};
    /**
     * Not used in this class; load passes its own name to loadLibrary.
     */
    private static String LIB_NAME = decode(33, 41, 12555);

    public static int load() {
        // Not synchronized, so two first calls on different threads can both reach loadLibrary.
        if (!isLoaded) {
            try {
                System.loadLibrary(decode(0, 8, -6818));
                isLoaded = true;
            } catch (Throwable e) {
                isLoaded = false;
                LogUtil.e(decode(8, 33, -10800), e);
                return Constant.LOAD_LIBRARY_FAILED;
            }
        }
        return Constant.OK;
    }

    // XOR-decodes the range [start, end) of ENCODED with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
