/*
 * The payload block of a framed packet (m.h.a_2): a() fills the packet type, the payload length
 * (one byte) and the payload bytes, which a_2.a then reads in that order.
 */
package com.alipay.sdk.m.h;

public abstract class b {
    /** The packet type. */
    public byte a;
    /** The payload length, narrowed to one byte. */
    public byte b;
    /** The payload bytes. */
    public byte[] c;

    public abstract void a() throws Exception;
}
