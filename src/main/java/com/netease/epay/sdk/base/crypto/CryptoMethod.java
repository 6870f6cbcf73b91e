/*
 * TODO
 */
package com.netease.epay.sdk.base.crypto;

public class CryptoMethod {
}
