/*
 * Supplies one process-wide HandlerThread, which is created and started on the first getInstance
 * call and then reused, with its thread name rebuilt at that moment from a XOR-coded table.
 */
package com.netease.gl.glidentify.thread;

import android.os.HandlerThread;

public class IDSdkThread extends HandlerThread {

    private static final short[] encodedChars = {-2307, -2314, -2377, -2317, -2306, -2377, -2327, -2306, -2319, -2377, -2318, -2309,
            -2316, -2306, -2314, -2305, -2328};
    /**
     * volatile so the double-checked read in getInstance never sees a thread that another caller
     * has only half built.
     */
    private static volatile IDSdkThread sThread;

    public IDSdkThread(String name) {
        super(name);
    }

    public static IDSdkThread getInstance() {
        if (sThread == null) {
            synchronized (IDSdkThread.class) {
                if (sThread == null) {
                    sThread = new IDSdkThread(decode(0, 17, -2406));
                    // Started inside the lock, so every caller receives a thread that has already
                    // been started.
                    sThread.start();
                }
            }
        }
        return sThread;
    }

    /**
     * xor解密算法
     *
     * @param start 起始位置
     * @param end 终止为止
     * @param key 对称密钥
     * @return 解密后的字符串
     */
    private static String decode(int start, int end, int key) {
        // Each output char is the table entry at start+i XORed with key, for positions start up to
        // end minus one; an end below start throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
