/*
 * The game's callback for checking a login channel's authorisation: a status code and whether
 * the authorisation is still valid.
 */
package com.netease.mpay;

public interface CheckAuthValidCallback {
    void isAuthValid(int code, boolean valid);
}
