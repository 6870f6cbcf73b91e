/*
 * Carries one posted event: an immutable name and payload, plus a mutable listener field. The
 * dispatcher fills in listener on a per-observer copy made with the copy constructor. Each queued
 * message therefore names exactly one observer while sharing the original data object.
 */
package com.netease.ntunisdk.core.bus;

final class BusEvent<T> {
    private static short[] encoded = {29489, 29442, 29457, 29466, 29440, 29472, 29461, 29447, 29471, 29455, 29465, 29503, 29457, 29453, 29513, 29523, 19013, 19017, 18948, 18989, 18952, 18973, 18952, 19028};
    private static String decrypt(int first, int length, int key) {
        char[] decrypt = new char[length-first];
        for(int index=0; index<length-first; index++){
            decrypt[index] = (char)(encoded[first+index] ^ key);
        }
        return new String(decrypt);
    }

    public final String name;
    public final T data;
    public Observer listener;

    /**
     * listener is not copied and stays null until the dispatcher sets it.
     */
    public BusEvent(BusEvent<T> original) {
        name = original.name;
        data = original.data;

    }
    public BusEvent(String name, T data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public final String toString() {
        return new StringBuilder(decrypt(0,16,29556)).append(this.name).append('\'').append(decrypt(16,24,19049)).append(this.data).append('}').toString();
    }
}
