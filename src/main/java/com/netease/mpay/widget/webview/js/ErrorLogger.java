/*
 * Logs the failures the web view classes catch and go on from.
 */
package com.netease.mpay.widget.webview.js;

import com.netease.mpay.Logger;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable t) {
        Logger.logException(t);
    }
}
