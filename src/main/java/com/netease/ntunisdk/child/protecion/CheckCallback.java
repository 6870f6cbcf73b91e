/*
 * The answer of a child-protection check: onSuccess with the HTTP code and the server's reply,
 * or onError with an error code and message.
 */
package com.netease.ntunisdk.child.protecion;

public interface CheckCallback {
    void onSuccess(int code, String response);

    void onError(int code, String msg);
}
