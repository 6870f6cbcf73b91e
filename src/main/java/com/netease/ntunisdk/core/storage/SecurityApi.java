/*
 * How an encrypted store turns data into its stored form and back, keyed by a device id.
 */
package com.netease.ntunisdk.core.storage;

public interface SecurityApi {
    byte[] encryptData(String udid, byte[] data);

    /** The plain data, or null when data is not what encryptData gave. */
    byte[] decryptData(String udid, byte[] data);
}
