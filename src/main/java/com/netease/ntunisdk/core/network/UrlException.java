/*
 * A failed UrlClient request, with a code telling why: 1 timeout, 2 no connection to the host,
 * 3 other I/O failure, 4 bad request, 5 anything else.
 */
package com.netease.ntunisdk.core.network;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UrlException extends Exception {
    public static final int TIMEOUT = 1;
    public static final int NO_CONNECTION = 2;
    public static final int IO = 3;
    public static final int BAD_REQUEST = 4;
    public static final int OTHER = 5;

    public final int code;

    public UrlException(int code, String message) {
        super(message);
        this.code = code;
    }

    public UrlException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    /** Throws e as a UrlException with the code of its kind. */
    public static void throwUrlException(Exception e) throws UrlException {
        if (e instanceof UrlException) {
            throw (UrlException) e;
        }
        int code = e instanceof SocketTimeoutException ? TIMEOUT
                : e instanceof UnknownHostException || e instanceof java.net.ConnectException ? NO_CONNECTION
                : e instanceof IOException ? IO : OTHER;
        throw new UrlException(code, e);
    }
}
