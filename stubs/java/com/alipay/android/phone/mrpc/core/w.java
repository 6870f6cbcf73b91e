/*
 * Stand-in for the factory of Alipay's mobile RPC proxies (not served): a(service, settings)
 * gives an object of the service interface whose calls go to the gateway.
 */
package com.alipay.android.phone.mrpc.core;

public interface w {
    <T> T a(Class<T> service, aa settings);
}
