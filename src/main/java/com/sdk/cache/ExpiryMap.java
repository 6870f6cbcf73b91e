/*
 * TODO
 */
package com.sdk.cache;

public class ExpiryMap<K,V> {
}
