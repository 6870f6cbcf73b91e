/*
 * Stores a relegation record through SpBaseStrategy when a reported list of library names contains
 * one of three watched names. Loading runs the base load and then registers the singleton as a
 * crash observer with StableManager. After that, notifyCrashEvent receives the library names and
 * marks the record true on the first match. careList returns the same watched list.
 */
package com.netease.epay.sdk.base.regegate.crypto;

import android.content.Context;

import com.netease.epay.sdk.stable.CrashObserver;
import com.netease.epay.sdk.stable.StableManager;

import java.util.ArrayList;
import java.util.List;

public class CrashRelegateStrategy extends SpBaseStrategy implements CrashObserver {

    private static short[] encodedChars = {23074, 23085, 23096, 23077, 23098, 23081, 23091, 23087, 23102, 23093, 23100, 23096, 23075, 23091, 23087, 23102, 23085, 23103, 23076, 23053, 23042, 23048, 23070, 23043, 23045, 23048, 23131, 23106, 23124, 23106, 23134};

    /**
     * Single instance, also held in RelegateManager's list; the private constructor blocks any
     * other.
     */
    public static final CrashRelegateStrategy ins = new CrashRelegateStrategy();

    private CrashRelegateStrategy() {

    }

    @Override
    public void load(Context context) {
        super.load(context);
        // Runs on every load, so each RelegateManager load registers this observer again.
        StableManager.getInstance().addCrashObserver(this);
    }

    /**
     * An anonymous ArrayList subclass filled by its instance initializer. It has its own
     * encodedChars and decodeString, separate from the outer class's, and one list object is
     * shared by careList and notifyCrashEvent.
     */
    private static final List<String> cryptoCareList = new ArrayList<String>() {
        private static short[] encodedChars = {1603, 1615, 1613, 1550, 1614, 1605, 1620, 1605, 1601, 1619, 1605, 1550, 1605, 1616, 1601, 1625, 1550, 1619, 1604, 1611, 1550, 1602, 1601, 1619, 1605, 1550, 1603, 1618, 1625, 1616, 1620, 1615, 4241, 4253, 4255, 4316, 4252, 4247, 4230, 4247, 4243, 4225, 4247, 4316, 4247, 4226, 4243, 4235, 4316, 4240, 4224, 4251, 4241, 4249, 4316, 4241, 4224, 4235, 4226, 4230, 4253, 6897, 6900, 6911, 6904, 6893, 6908, 6884, 6832, 6910, 6895, 6884, 6893, 6889, 6898, 6835, 6894, 6898};

        {
            // Three entries from the consecutive slices 0..32, 32..61 and 61..78 of the inner
            // table, each with its own key.
            add(decodeString(0, 32, 1568));
            add(decodeString(32, 61, 4338));
            add(decodeString(61, 78, 6813));
        }

        // Decodes an XOR-obfuscated string from encodedChars
        private static String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedChars[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    @Override
    public List<String> careList() {
        return cryptoCareList;
    }

    @Override
    public void notifyCrashEvent(List<String> loadedLibraries) {
        // Record a crash when any reported entry is in the care list
        if (loadedLibraries == null || loadedLibraries.isEmpty()) {
            return;
        }

        // contains compares with String.equals, so names must match exactly; one match is enough,
        // and break keeps the record from being written more than once per event.
        for (String soName : loadedLibraries) {
            if (cryptoCareList.contains(soName)) {
                updateRecord(true);
                break;
            }
        }

    }

    // Decodes an XOR-obfuscated string from encodedChars
    private static String decodeString(int start, int end, int key) {
        // Decodes from the outer table only; the list's entries use the inner table and never
        // reach this method.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    @Override
    protected String getSpKey() {
        // The whole 31-entry outer table XORed with 23148 gives the preference key under which the
        // base class keeps this strategy's record.
        return decodeString(0, 31, 23148);
    }
}
