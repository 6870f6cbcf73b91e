/*
 * Why a request got no usable reply: it timed out, the network failed, or the reason is unknown.
 */
package com.netease.gl.glidentify.http.result;

public class GLCommError {
    public enum Reason {
        timeout, network, unknown
    }

    private final Reason reason;

    public GLCommError() {
        this(Reason.unknown);
    }

    public GLCommError(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
