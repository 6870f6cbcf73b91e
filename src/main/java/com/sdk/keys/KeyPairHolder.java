/*
 * TODO
 */
package com.sdk.keys;

public class KeyPairHolder {
}
