/*
 * An API call's failure as the caller sees it: a code and a reason. The no-argument form stands in
 * where an exception carries no error, so logging can still read code and reason.
 */
package com.netease.ntunisdk.core.model;

public class ApiError {
    /** The failure's code: negative for a bad reply, a UrlException code for a failed transfer. */
    private final int code;
    private final String reason;

    public ApiError() {
        this(0, "");
    }

    public ApiError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return code + "," + reason;
    }
}
