/*
 * A reply of two numbers.
 */
package com.netease.mpay.server.response;

public class PairValueResult {

    public final int first;
    public final int second;

    public PairValueResult(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
