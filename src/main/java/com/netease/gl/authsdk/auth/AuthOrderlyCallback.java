/*
 * An AuthCallback told every app's failure at the end, as (code, message) pairs in the order the
 * apps were tried.
 */
package com.netease.gl.authsdk.auth;

import android.util.Pair;

import java.util.List;

public interface AuthOrderlyCallback extends AuthCallback {
    void onError(List<Pair<Integer, String>> errors);
}
