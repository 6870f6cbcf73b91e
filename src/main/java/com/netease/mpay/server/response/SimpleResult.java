/*
 * A reply that is either an error text or a pair of values.
 */
package com.netease.mpay.server.response;

public abstract class SimpleResult {

    // The server's error text.
    public static class ErrorResult extends SimpleResult {
        public final String error;

        public ErrorResult(String error) {
            this.error = error;
        }
    }

    // The two values of a successful reply.
    public static class PairResult extends SimpleResult {
        public final String first;
        public final String second;

        public PairResult(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }
}
