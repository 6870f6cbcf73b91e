/*
 * TODO
 */
package com.sdk.callback;

public interface ApiListener<T> {
}
