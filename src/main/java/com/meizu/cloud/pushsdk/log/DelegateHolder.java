/*
 * Holds a required main object and an optional delegate that takes its place. getDelegate returns
 * the delegate when it is set and main otherwise.
 */
package com.meizu.cloud.pushsdk.log;

public class DelegateHolder<T> {
    private static short[] $ = {4092, 4094, 4067, 4084, 4085, 4012, 4065, 4089, 4095, 4088, 4012, 4078, 4073, 4012,
            4068, 4077, 4095, 4012, 4077, 4012, 4072, 4073, 4074, 4077, 4089, 4064, 4088, 4012, 4069, 4065, 4092, 4064,
            4073, 4065, 4073, 4066, 4088, 4077, 4088, 4069, 4067, 4066};
    private T delegate;
    private T main;

    // Decodes an XOR-masked string from the table above.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * A null argument throws RuntimeException, so main is never null and getDelegate returns
     * non-null while delegate is unset.
     */
    protected DelegateHolder(T t) {
        if (t != null) {
            this.main = t;
            return;
        }
        throw new RuntimeException($(0, 42, 3980));
    }

    protected T getDelegate() {
        T t = this.delegate;
        return t != null ? t : this.main;
    }
}
