/*
 * A local device report that m.f0.b turns into the report service's request: the OS, four
 * business values, the device data and the RPC version.
 */
package com.alipay.sdk.m.f0;

import java.util.Map;

public class d {
    /** The OS. */
    public String a;
    /** The four business values, in bizData order. */
    public String b;
    public String c;
    public String d;
    public String e;
    /** The device data. */
    public Map<String, String> f;
    /** The RPC version. */
    public String j;
}
