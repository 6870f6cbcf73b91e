/*
 * The default footer of a framed packet: no extra bytes.
 */
package com.alipay.sdk.m.h;

public final class f extends e {

    @Override
    public void a() {
        b = new byte[0];
        a = 0;
    }
}
