/*
 * Stand-in for Google Play services' connection result (Google sign-in is not served by any
 * registry here): an error code; CANCELED when the user backed out.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int CANCELED = 13;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
