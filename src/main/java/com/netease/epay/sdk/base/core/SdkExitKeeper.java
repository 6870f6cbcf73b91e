/*
 * Holds the exit of the wallet SDK that screens use when no controller is there to take a failure:
 * SdkInit sets it, callExitFailed ends the SDK through it.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.Constants;

public class SdkExitKeeper {
    private static Constants.ExitCallback exitCallback;

    public static void setExitCallback(Constants.ExitCallback callback) {
        exitCallback = callback;
    }

    public static void callExitFailed(String code, String msg) {
        if (exitCallback != null) {
            exitCallback.callback(code, msg);
        }
    }
}
