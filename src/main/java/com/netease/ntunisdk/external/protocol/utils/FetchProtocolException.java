/*
 * Thrown when no agreement descriptor could be had, neither from the server nor from a saved copy.
 */
package com.netease.ntunisdk.external.protocol.utils;

public class FetchProtocolException extends Exception {
    public FetchProtocolException() {
        super("fetch protocol failed");
    }
}
