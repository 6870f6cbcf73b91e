/*
 * TODO
 */
package com.cmic.sso.sdk.auth;

public class AuthnHelper {
}
