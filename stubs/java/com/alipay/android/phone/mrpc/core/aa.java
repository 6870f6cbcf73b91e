/*
 * Stand-in for the settings of Alipay's mobile RPC (not served): the gateway URL that the
 * calls go to.
 */
package com.alipay.android.phone.mrpc.core;

public class aa {
    private String gateway;

    public void a(String gatewayUrl) {
        gateway = gatewayUrl;
    }

    public String a() {
        return gateway;
    }
}
