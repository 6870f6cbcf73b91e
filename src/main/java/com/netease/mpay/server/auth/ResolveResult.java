/*
 * How a token step ended: with a new token, with an error message, or cancelled by the user.
 */
package com.netease.mpay.server.auth;

public class ResolveResult {
    public enum Status {
        SUCCESS,
        ERROR,
        CANCELLED
    }

    private final Status status;
    private final String token;
    /**
     * The error's text; null unless the step failed.
     */
    private final String message;

    private ResolveResult(Status status, String token, String message) {
        this.status = status;
        this.token = token;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public static class Builder {
        public ResolveResult success(String token) {
            return new ResolveResult(Status.SUCCESS, token, null);
        }

        public ResolveResult error(String message) {
            return new ResolveResult(Status.ERROR, null, message);
        }

        public ResolveResult cancel() {
            return new ResolveResult(Status.CANCELLED, null, null);
        }
    }
}
