/*
 * The answer to a signed query: codes, a flag and a text.
 */
package com.netease.ntunisdk.aas.event;

public class QueryResponse extends EventData {
    public boolean flag;
    public String text;
}
