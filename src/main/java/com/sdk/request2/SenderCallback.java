/*
 * TODO
 */
package com.sdk.request2;

public class SenderCallback<T> {
}
