/*
 * The kinds of events the anti-addiction session sends to its server: the config fetch, a role
 * entering, timing reports, quitting, state queries and identity (signed) queries, plus the
 * single-pass kinds the request runner knows. Saved events keep the ordinal, so the order of the
 * constants must not change.
 */
package com.netease.ntunisdk.aas;

public enum EventType {
    CONFIG,
    ENTER,
    TIMING,
    QUIT,
    QUERY,
    IDENTITY,
    ONLINE,
    CONFIG_UPDATE,
    LOGIN,
    LOGOUT,
    PAY_CHECK,
    TIME_CHECK
}
