/*
 * The outcome of one reflective call: whether it went through, and the value it gave.
 */
package com.meizu.cloud.pushsdk.reflect;

public class InvokeResult<T> {
    /** True once the call returned without throwing. */
    public boolean success;
    /** What the call returned (null on failure or for void). */
    public T value;
}
