/*
 * Stand-in for the UniSDK copy of okhttp's Authenticator: the served okhttp3.Authenticator under
 * this package.
 */
package com.netease.ntunisdk.okhttp3;

public interface Authenticator extends okhttp3.Authenticator {
}
