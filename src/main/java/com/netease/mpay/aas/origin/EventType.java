/*
 * Kinds of anti-addiction events. LOGIN and RELOGIN ask the server about the device and account;
 * ONLINE, ONLINE_TIME, OFFLINE and QUIT report a role's session; LOGOUT ends it; HEARTBEAT,
 * PAY_CHECK and PAY_REPORT are the periodic and payment checks. The ordinal is what GameEvent
 * persists, so new kinds go at the end.
 */
package com.netease.mpay.aas.origin;

public enum EventType {
    LOGIN,
    RELOGIN,
    LOGOUT,
    ONLINE,
    OFFLINE,
    ONLINE_TIME,
    QUIT,
    HEARTBEAT,
    PAY_CHECK,
    PAY_REPORT
}
