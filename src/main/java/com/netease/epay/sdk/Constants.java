/*
 * Shared callbacks of the wallet SDK's exit: EXIT_CALLBACK ends the running flow with a failure
 * code and message (through ExitUtil.failCallback, which tells the host app's callback), and
 * SDK_EXIT is the one SdkInit registers with SdkExitKeeper, which screens call when the SDK must
 * close with a failure.
 */
package com.netease.epay.sdk;

public class Constants {

    /** Ends the SDK's flow with a failure code and its message. */
    public interface ExitCallback {
        void callback(String code, String msg);
    }

    public static final ExitCallback EXIT_CALLBACK = new ExitCallback() {
        @Override
        public void callback(String code, String msg) {
            ExitUtil.failCallback(code, msg);
        }
    };

    public static final ExitCallback SDK_EXIT = EXIT_CALLBACK;
}
