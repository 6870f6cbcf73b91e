/*
 * TODO
 */
package com.sdk.crypto;

public class RsaDecryptor {
}
