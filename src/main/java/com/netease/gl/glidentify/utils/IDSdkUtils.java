/*
 * Decides from an ID string whether its holder has reached age 14, using the birth date found at
 * offset 6. Empty input, a length other than 15 or 18, or any failure while computing the age all
 * yield false.
 */
package com.netease.gl.glidentify.utils;

import android.text.TextUtils;

public class IDSdkUtils {
    public static boolean isAdult(String idCard) {
        boolean adult = false;
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        String birthdayStr = null;
        // A 15-character ID holds six birth digits at positions 6 to 11. A two-character prefix
        // decoded from the table is put in front, so both formats give an eight-character date
        // string.
        if (idCard.length() == 15) {
            birthdayStr = decode(0, 2, -12448) + idCard.substring(6, 12);
        } else if (idCard.length() == 18) {
            birthdayStr = idCard.substring(6, 14);
        }
        if (TextUtils.isEmpty(birthdayStr)) {
            adult = false;
        } else {
            try {
                // TimeUtils.getAge returns text that must parse as an integer. A parse failure or
                // any other exception yields false.
                if (Integer.parseInt(TimeUtils.getAge(birthdayStr)) >= 14) {
                    adult = true;
                } else{
                    adult = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                adult = false;
            }
        }
        return adult;
    }

    private static short[] encodedChars = new short[]{-12463, -12455};

    // XOR-decodes the characters in [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[(start + i)] ^ key);
        }
        return new String(chars);
    }
}
