/*
 * An AuthCallback told every app's failure at the end as ErrorResults, which also say which app
 * failed and whether it was a silent (background) try.
 */
package com.netease.gl.authsdk.auth;

import java.util.List;

public interface AuthOrderlyClearCallback extends AuthCallback {
    void onError(List<ErrorResult> errors);
}
