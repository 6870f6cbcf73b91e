/*
 * Forwards info and error messages to android.util.Log only while a static debug flag is set, and
 * prefixes non-empty tags with a decoded string. The flag starts false, so nothing is logged until
 * setDebug(true) is called. Every method swallows its own exceptions.
 */
package com.netease.godlikeshare;

import android.text.TextUtils;
import android.util.Log;

public class GLLogUtil {

    private static boolean debug = false;

    private static String decrypt(int startPosition, int endPosition, int keyIndex) {
        char[] chars = new char[endPosition - startPosition];

        for(int i=0; i<endPosition - startPosition; i++) {
            chars[i] = (char)(encodedChars[startPosition + i] ^ keyIndex);
        }
        return new String(chars);
    }
    private static short encodedChars[] = {
            30415, 30404, 30423, 30427, 30412, 30403, 30423, 30404, 30407, 30415, 30423,
            -1749, -1760, -1741, -1729, -1752, -1753, -1741, -1760, -1757, -1749, -1741
    };

    private static String LOG_PREFIX  = decrypt(11, 22, -1684);

    public static void i(String tag, String msg) {
        try {
            // The flag is tested before the tag is built, so a disabled logger skips the prefix
            // work.
            if(debug)
                Log.i(addPrefixForTag(tag), msg);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public static void e(String tag, String msg) {
        try {
            if(debug)
                Log.e(addPrefixForTag(tag), msg);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty tag is returned unchanged. Otherwise the prefix is rebuilt by decrypt from
     * entries 0 to 10 on every call.
     */
    private static String addPrefixForTag(String tag) {
        try {
            if(!TextUtils.isEmpty(tag))
                return decrypt(0, 11, 30344) + tag;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        GLLogUtil.debug = debug;
    }
}
