/*
 * The footer block of a framed packet (m.h.a_2): a() fills its length (one byte) and its bytes,
 * which a_2.a reads after the payload.
 */
package com.alipay.sdk.m.h;

public abstract class e {
    /** The footer length, narrowed to one byte. */
    public byte a;
    /** The footer bytes. */
    public byte[] b;

    public abstract void a() throws Exception;
}
