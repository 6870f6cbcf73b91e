/*
 * What the anti-addiction server answered to one event: the base of every parsed answer.
 */
package com.netease.ntunisdk.aas.event;

public class EventData {
    /** The server's result code. */
    public int code;
    public int subCode;
}
