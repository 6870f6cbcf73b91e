/*
 * The outcome part of a local report result (m.f0.c): whether the report call succeeded and the
 * result code the server gave.
 */
package com.alipay.sdk.m.f0;

public class a_2 {
    /** Whether the report call succeeded. */
    public boolean a;
    /** The server's result code. */
    public String b;
}
