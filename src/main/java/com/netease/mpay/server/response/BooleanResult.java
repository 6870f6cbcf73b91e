/*
 * A reply that answers yes or no.
 */
package com.netease.mpay.server.response;

public class BooleanResult {

    public final boolean value;

    public BooleanResult(boolean value) {
        this.value = value;
    }
}
