/*
 * TODO
 */
package com.netease.epay.brick.crypto;

public class CryptoFactor {
}
