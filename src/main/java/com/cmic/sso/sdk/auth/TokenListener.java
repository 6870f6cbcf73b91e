/*
 * TODO
 */
package com.cmic.sso.sdk.auth;

public interface TokenListener {
}
