/*
 * Stand-in for the UniSDK copy of okhttp's Dns: the served okhttp3.Dns under this package.
 */
package com.netease.ntunisdk.okhttp3;

public interface Dns extends okhttp3.Dns {
}
