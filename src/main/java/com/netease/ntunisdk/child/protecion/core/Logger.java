/*
 * Wraps android.util.Log behind a static debug switch. setDebug sets isDebug, and every d, w and e
 * overload logs only while it is true, except the e overload that takes a Throwable, which always
 * logs. Tagged overloads build the tag by putting a decoded prefix in front of the caller's tag.
 * The one-argument overloads use a decoded tag on its own.
 */
package com.netease.ntunisdk.child.protecion.core;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    private static boolean isDebug = false;
    /**
     * Declared before LOG_TAG because static initializers run in source order and LOG_TAG decodes
     * from this array.
     */
    private static short[] encodedChars = { 8424, 8387, 8386, 8391, 8399, 8443, 8409 ,8388 ,8415 ,8398, 8392, 8415, 8386, 8388, 8389, 8328, 3876, 3855, 3854, 3851, 3843, 3895, 3861, 3848, 3859, 3842, 3844, 3859, 3854, 3848, 3849, 3908, 2115, 2152, 2153, 2156, 2148, 2128, 2162, 2159, 2164, 2149, 2147, 2164, 2153, 2159, 2158, 2083, 4281, 4242, 4243, 4246, 4254, 4266, 4232, 4245, 4238, 4255, 4249, 4238, 4243, 4245, 4244, 4313, 9606, 9645, 9644, 9641, 9633, 9621, 9655, 9642, 9649, 9632, 9638, 9649, 9644, 9642, 9643, 9702, 3588, 3631, 3630, 3627, 3619, 3607, 3637, 3624, 3635, 3618, 3620, 3635, 3630, 3624, 3625, 3684, 553, 514, 515, 518, 526, 570, 536, 517, 542, 527, 521, 542, 515, 517, 516, 585, 6591, 6548, 6549, 6544, 6552, 6572, 6542, 6547, 6536, 6553, 6559, 6536, 6549, 6547, 6546, 6623, 4376, 4403, 4402, 4407, 4415, 4363, 4393, 4404, 4399, 4414, 4408, 4399, 4402, 4404, 4405, 4472, 6519, 6492, 6493, 6488, 6480, 6500, 6470, 6491, 6464, 6481, 6487, 6464, 6493, 6491, 6490, 6423, 26130, 26169, 26168, 26173, 26165, 26113, 26147, 26174, 26149, 26164, 26162, 26149, 26168, 26174, 26175, 26226};
    private static String LOG_TAG = decodeString(160, 176, 26193);

    public static void setDebug(boolean debug) {
        Logger.isDebug = debug;
    }

    /**
     * For calls with no extra arguments, Java picks the exact two-string overload, so this varargs
     * form runs only when arguments are passed. It has no check for an empty message.
     */
    public static void d(String tag, String msg, Object... args) {
        if(isDebug){Log.d(decodeString(32, 48, 2048)+tag, createMsg(msg, args));}
    }


    public static void w(String tag, String msg, Object... args) {
        if(isDebug){Log.w(decodeString(144, 160, 6452)+tag, createMsg(msg, args));}
    }


    public static void e(String tag, String msg, Object... args) {
        if(isDebug){Log.e(decodeString(96, 112, 618)+tag, createMsg(msg, args));}
    }

    public static void d(String tag, String msg) {
        // Null or empty messages are dropped before isDebug is even checked.
        if (TextUtils.isEmpty(msg)) return;
        if(isDebug){Log.d(decodeString(16, 32, 3943)+tag, msg);}
    }


    public static void w(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if(isDebug){Log.w(decodeString(128, 144, 4443)+tag, msg);}
    }


    public static void e(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if(isDebug){Log.e(decodeString(64, 80, 9669)+tag, msg);}
    }

    public static void d(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if(isDebug){Log.d(decodeString(0, 16, 8363), msg);}
    }

    public static void w(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if(isDebug){Log.w(decodeString(112, 128, 6652), msg);}
    }

    public static void e(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if(isDebug){Log.e(decodeString(48, 64, 4346), msg);}
    }

    public static void e(String tag, String msg, Throwable tr) {
        // Has no isDebug check and no empty-message check, so errors that carry a throwable are
        // logged even while debug is off.
        Log.e(decodeString(80, 96, 3655)+tag, msg, tr);
    }


    private static String createMsg(String msg, Object... args) {
        // With no arguments the message is returned unchanged, so a literal percent sign is
        // harmless. With arguments the message goes through String.format: for example, "%d items"
        // with 3 gives "3 items", and a format string that does not match its arguments throws.
        if (args.length == 0) {
            return msg;
        } else {
            msg = String.format(msg, args);
        }
        return msg;
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
