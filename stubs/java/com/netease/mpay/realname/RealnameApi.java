/*
 * Stand-in for the real-name verification plug-in the SDK uses when the app carries it: verify
 * asks the plug-in to check a user's real name for a game. This stand-in has no verification
 * service behind it and answers that the result is unknown (status -2).
 */
package com.netease.mpay.realname;

public class RealnameApi {
    RealnameApi() {
    }

    public void verify(String gameId, String realName, RealnameCallback callback) {
        if (callback != null) {
            callback.onVerifyApiFinish(new VerifyResult(VerifyResult.STATUS_UNKNOWN));
        }
    }
}
