/*
 * The answer of a real-name check with the session: whether it got an answer, the server's
 * status code, whether real name is needed (0 no, 2 quit tip, 4 must quit) and its message.
 */
package com.netease.ntunisdk.aas;

public interface OnRealCheckCallback {
    void onFinish(boolean success, int statusCode, int mustRealName, String message);
}
