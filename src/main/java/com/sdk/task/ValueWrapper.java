/*
 * A value stored in a ValueHolder together with the marker it was stored under.
 */
package com.sdk.task;

public class ValueWrapper<T> {
    public final Object marker;
    public final T value;

    public ValueWrapper(Object marker, T value) {
        this.marker = marker;
        this.value = value;
    }
}
