/*
 * Installs itself as the process-wide default uncaught-exception handler so Java crashes are
 * reported before normal crash handling continues. register keeps the handler that was default
 * before it. uncaughtException notifies AnrHandler, then passes the printed stack trace and the
 * throwable to onEvent. It then hands the same crash to the kept handler. unRegister restores the
 * kept handler only while this object is still the default, so a handler installed later by other
 * code is left in place.
 */
package com.netease.epay.brick.rcollect.java;

import android.content.Context;

import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;
import com.netease.epay.brick.rcollect.anr.AnrHandler;
import com.netease.epay.brick.rcollect.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class JavaCrashCheckRegister extends AbsRegister implements Thread.UncaughtExceptionHandler {
    private static short[] ENCODED = {3377, 3338, 3335, 3333, 3345, 3331, 3340, 3344, 3361, 3356, 3335, 3329, 3348,
            3344, 3341, 3339, 3338, 3372, 3333, 3338, 3328, 3336, 3329, 3350, 3396, 3341, 3351, 3396, 3374, 3333, 3346,
            3333, 3367, 3350, 3333, 3351, 3340, 3367, 3340, 3329, 3335, 3343, 3382, 3329, 3331, 3341, 3351, 3344, 3329,
            3350, 15579, 15565, 15580, 15596, 15565, 15566, 15561, 15581, 15556, 15580, 15613, 15558, 15563, 15561,
            15581, 15567, 15552, 15580, 15597, 15568, 15563, 15565, 15576, 15580, 15553, 15559, 15558, 15584, 15561,
            15558, 15564, 15556, 15565, 15578, 15496, 15566, 15561, 15553, 15556, 15565, 15564, -217, -197, -223, -202,
            -206, -201, -141, -201, -202, -203, -206, -218, -193, -217, -141, -197, -206, -195, -201, -193, -202, -223,
            -141, -197, -206, -224, -141, -223, -202, -224, -202, -217, -217, -202, -201, -30706, -30713, -30712,
            -30718, -30710, -30717, -30685, -30690, -30715, -30717, -30698, -30702, -30705, -30711, -30712, -30650,
            -30720, -30713, -30705, -30710, -30717, -30718};

    /**
     * The handler that was default at registration; when null, uncaughtException ends after
     * reporting and no other handler sees the crash.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    @Override
    public void register(Context context, final IAnalyzer analyzer, final IDisposer disposer) {
        super.register(context, analyzer, disposer);
        Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against registering twice; without it defaultHandler would point at this object
        // and uncaughtException would call itself without end.
        if (equals(defHandler)) {
            LogUtil.i(decode(0, 50, 3428));
            return;
        }
        // Stored before the swap, so even if setting the handler fails the field still holds the
        // previous default.
        this.defaultHandler = defHandler;
        try {
            Thread.setDefaultUncaughtExceptionHandler(JavaCrashCheckRegister.this);
        } catch (Exception e) {
            LogUtil.e(decode(50, 91, 15528), e);
        }
    }


    @Override
    public void unRegister() {
        // Another handler became default after registration; restoring here would drop it, so the
        // method returns instead.
        if (!equals(Thread.getDefaultUncaughtExceptionHandler())) {
            LogUtil.i(decode(91, 126, -173));
            return;
        }
        try {

            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Reporting failures are caught so they never keep the crash from reaching the
            // previous handler.
            handleException(thread, throwable);
        } catch (Exception e) {
            LogUtil.e(decode(126, 148, -30618), e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void handleException(Thread thread, Throwable ex) {
        // AnrHandler is told before the report is built, so the notice goes out even if building
        // or delivering the report throws.
        AnrHandler.getInstance().notifyJavaCrashed();
        try {
            onEvent(getStackTrace(ex), ex);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Prints the full trace, including causes and suppressed exceptions, into the string
        // writer.
        throwable.printStackTrace(printWriter);
        return writer.toString();
    }

    // XOR-decodes the range [start, end) of ENCODED with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
