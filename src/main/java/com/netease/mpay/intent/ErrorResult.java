/*
 * Outcome of a login LoginManager ran without a screen that failed: the message, shown by the
 * login page as a TokenResultIntent's, and whether the whole login is to be closed.
 */
package com.netease.mpay.intent;

public class ErrorResult extends TokenResultIntent {
    public ErrorResult(String message, boolean closeAll) {
        super(message, false);
        channelFailed = closeAll;
    }
}
