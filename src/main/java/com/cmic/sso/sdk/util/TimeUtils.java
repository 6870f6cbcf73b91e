/*
 * Formats the current wall-clock time as a string, using a 17-character pattern decoded from
 * ENCODED_STRINGS.
 */
package com.cmic.sso.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time conversion tools
 *
 */
public class TimeUtils {

    /**
     * gets the current time
     *
     * @return the formatted current time
     */
    public static String getCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe; it
        // uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(decode(0, 17, 4221));
        return formatter.format(date);
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] ENCODED_STRINGS = new short[]{4100, 4100, 4100, 4100, 4144, 4144, 4121, 4121, 4149, 4149, 4112, 4112, 4110, 4110, 4142, 4142, 4142};
}
