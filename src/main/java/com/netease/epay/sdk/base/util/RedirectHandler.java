/*
 * Takes over a failure whose code asks to send the user to another page (a redirect).
 */
package com.netease.epay.sdk.base.util;

public interface RedirectHandler {
    /** True when the code is one that redirects. */
    boolean isRedirectOccur(String code);

    void handleRedirect(String code, String msg);
}
