/*
 * The push SDK's one logging door: every class logs through these static calls, which hand each
 * line to the process-wide LogFacade (and so to the file logger behind it).
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.log.LogFacade;

public class DebugLogger {

    public static void d(String tag, String message) {
        LogFacade.getInstance().logDebug(tag, message);
    }

    public static void i(String tag, String message) {
        LogFacade.getInstance().logInfo(tag, message);
    }

    public static void e(String tag, String message) {
        LogFacade.getInstance().logError(tag, message, null);
    }

    public static void e(String tag, String message, Throwable t) {
        LogFacade.getInstance().logError(tag, message, t);
    }
}
