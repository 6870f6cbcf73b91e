/*
 * Holds the exit of the wallet SDK that screens use when no controller is there to take a failure:
 * SdkInit sets it, callExitFailed ends the SDK through it.
 */
package com.netease.epay.sdk.base.core;

public class SdkExitKeeper {

    /** Ends the SDK with a code and message. */
    public interface ExitCallback {
        void callback(String code, String msg);
    }

    private static ExitCallback exitCallback;

    public static void setExitCallback(ExitCallback callback) {
        exitCallback = callback;
    }

    public static void callExitFailed(String code, String msg) {
        if (exitCallback != null) {
            exitCallback.callback(code, msg);
        }
    }
}
