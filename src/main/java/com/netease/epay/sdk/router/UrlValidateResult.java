/*
 * The server's check of a URL that is to be opened in the wallet (Gson model): whether it may be
 * opened, and the URL to open in its place.
 */
package com.netease.epay.sdk.router;

public class UrlValidateResult {
    public boolean legal;
    public String redirectUrl;
}
