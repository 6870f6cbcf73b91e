/*
 * Provides small string helpers: a null-or-empty test, a hash built with the 31-multiplier formula
 * that String.hashCode uses, and a Pattern whose regex source is rebuilt when the class loads.
 */
package com.alipay.sdk.m.crypto;

import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

    private static short[] encoded = new short[]{140,255,173,169,174,249,141,143};

    /**
     * encoded is declared above this line, so it is set first during static initialisation.
     * Reordering the two would make decodeString read a null array and fail class loading.
     */
    public static final Pattern pattern = Pattern.compile(decodeString(0, 8, 164));

    public static int stringHash(String str) {
        int h = 0;

        // A null str throws NullPointerException, and "" returns 0. For "ab", the hash is 31 * 97
        // + 98 = 3105.
        if (str.length() > 0) {

            char val[] = str.toCharArray();

            for (int i = 0; i < val.length; i++) {
                h = 31 * h + val[i];
            }

        }

        return h;

    }

    private static String decodeString(int start,int end,int key) {
        char[] strChars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            strChars[i] = (char) ((encoded[start + i] ^ key));
        }
        return new String(strChars);
    }

}
