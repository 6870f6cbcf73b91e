/*
 * Provides one lazily created TimerManager and, through it, one lazily created java.util.Timer, so
 * every caller that asks for the timer shares the same instance and its single background thread.
 * Each first creation is logged through LogUtil.i, with tag and message strings decoded from the
 * encodedChars table.
 */
package com.netease.pharos.threadManager;

import com.netease.ntunisdk.base.PharosReplacebyPatch;
import com.netease.pharos.util.LogUtil;

import java.util.Timer;

public class TimerManager {
    /**
     * Each string used by this class is a [start, end) slice of this table XORed with its own key
     * in decodeString, so the index pairs passed by callers must stay in step with this layout.
     */
    private static short[] encodedChars = { -11894 , -11849 , -11853 , -11845 , -11860 , -11885 , -11841 , -11856 , -11841 , -11847 , -11845 , -11860 , -2059 , -2104 , -2100 , -2108 , -2093 , -2068 , -2112 , -2097 , -2112 , -2106 , -2108 , -2093 , -2175 , -2054 , -2106 , -2108 , -2091 , -2072 , -2097 , -2094 , -2091 , -2112 , -2097 , -2110 , -2108 , -2052 , -2175 , -2097 , -2108 , -2090 , -2175 , -2059 , -2104 , -2100 , -2108 , -2093 , -2068 , -2112 , -2097 , -2112 , -2106 , -2108 , -2093 , -2167 , -2168 , 9398 , 9383 , 9394 , 9381 , 9390 , -21642 , -21685 , -21681 , -21689 , -21680 , -21649 , -21693 , -21684 , -21693 , -21691 , -21689 , -21680 , -17434 , -17446 , -17472 , -17449 , -17453 , -17450 , -17438 , -17443 , -17443 , -17442 , -17409 , -17453 , -17444 , -17453 , -17451 , -17449 , -17472 , -17518 , -17431 , -17451 , -17449 , -17466 , -17434 , -17445 , -17441 , -17449 , -17472 , -17425 , -17518 , -17444 , -17449 , -17467 , -17518 , -17434 , -17445 , -17441 , -17449 , -17472 , 20541 , 20480 , 20484 , 20492 , 20507 , 20516 , 20488 , 20487 , 20488 , 20494 , 20492 , 20507 };
    /**
     * Decoded once at class load from entries 112 to 123 of the table.
     */
    public static String TAG = decodeString(112, 124, 20585);

    private static TimerManager sTimerManager;

    private Timer mTimer = null;

    private TimerManager() {

    }

    /**
     * Creates the instance on the first call only; every later call returns the stored object and
     * logs nothing.
     */
    public static TimerManager getInstance() {
        if (sTimerManager == null) {
            LogUtil.i(decodeString(0, 12, -11810), decodeString(12, 57, -2143));
            sTimerManager = new TimerManager();
        }
        return sTimerManager;
    }

    /**
     * Creates the Timer on the first call and reuses it afterwards; a java.util.Timer starts its
     * worker thread when it is constructed, so that thread exists from the first call onward.
     */
    public Timer getTimer() {
        if (mTimer == null) {
            LogUtil.i(decodeString(62, 74, -21726), decodeString(74, 112, -17486));
            mTimer = new Timer();
        }
        return mTimer;
    }

    /**
     * Logs the string form of the PharosReplacebyPatch class object at verbose level.
     */
    private void supportPatch() {
        String patchClass = PharosReplacebyPatch.class.toString();
        LogUtil.v(decodeString(57, 62, 9414), patchClass);
    }

    // Decodes the XOR-encoded slice [index, end) of encodedChars.
    private static String decodeString(int index, int end, int xor) {
        // For the slice (0, 12) the array gets 12 chars, each being encodedChars[i] ^ xor with the
        // cast keeping the low 16 bits.
        char[] src = new char[end - index];
        for (int i = 0; i < end - index; i++) {
            src[i] = (char) (encodedChars[index + i] ^ xor);
        }
        return new String(src);
    }
}
