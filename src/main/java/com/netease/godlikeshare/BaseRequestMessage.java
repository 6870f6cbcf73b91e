/*
 * Base for message payloads carried in a Bundle: setBundle stores only the subclass's getType
 * value, while reading the payload back and checking it are left to subclasses through
 * getDataFromBundle and isLegal.
 */
package com.netease.godlikeshare;

import android.os.Bundle;

public abstract class BaseRequestMessage {
    private static String decrypt(int startPosition, int endPosition, int keyIndex) {
        char[] chars = new char[endPosition - startPosition];

        for(int i=0; i<endPosition - startPosition; i++) {
            chars[i] = (char)(encodedChars[startPosition + i] ^ keyIndex);
        }
        return new String(chars);
    }
    private static short encodedChars[] = {
            -28302, -28342, -28350, -28343, -28351, -28348, -28346, -28344, -28340, -28323, -28348, -28302, -28352, -28344, -28322, -28322, -28340, -28342, -28344, -28302, -28327, -28332, -28323, -28344,
            -1411, -1467, -1459, -1466, -1458, -1461, -1463, -1465, -1469, -1454, -1461, -1411, -1457, -1465, -1455, -1455, -1469, -1467, -1465, -1411, -1450, -1445, -1454, -1465
    };

    public static String MESSAGE_TYPE_FIELD = decrypt(24, 48, -1502);

    /**
     * A null bundle is ignored. The key is decoded from entries 0 to 23 with its own key, and any
     * exception is printed rather than thrown.
     */
    public void setBundle(Bundle bundle) {
        if (bundle == null)
            return;

        try {
            bundle.putInt(decrypt(0, 24, -28371), getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getType();
    public abstract void getDataFromBundle(Bundle bundle);
    public abstract boolean isLegal();
}
