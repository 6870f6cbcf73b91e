/*
 * Holds one value. A ValueWrapper is stored as given, and any other non-null value is wrapped with
 * Sentinel.DEFAULT so that get can unwrap it again.
 */
package com.sdk.task;

public class ValueHolder<T> {
    public ValueHolder<T> next;
    public boolean isWrapper;
    public ValueWrapper<?> wrapper;

    public ValueHolder(T newValue) {
        this.isWrapper = false;
        set(newValue);
    }

    public void set(T value) {
        if (value == null) {
            this.wrapper = null;
            return;
        }
        if (value instanceof ValueWrapper) {
            this.wrapper = (ValueWrapper) value;
            this.isWrapper = true;
            return;
        }
        this.isWrapper = false;
        this.wrapper = new ValueWrapper<>(Sentinel.DEFAULT, value);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        if (this.wrapper == null) {
            return null;
        }
        if (this.isWrapper) {
            return (T) this.wrapper;
        }
        return (T) this.wrapper.value;
    }
}
