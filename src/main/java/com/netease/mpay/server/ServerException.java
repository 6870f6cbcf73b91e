/*
 * The error of one account or pay server call, or of a step on this side that stops a task. It
 * carries the server's code (negative codes are this side's own: -2 transport, -3 unreadable
 * reply, -1 a local check), the message to show, and, for some codes, extra data that
 * ServerRequest.parseError attaches: a string (a redirect or token hint), a DetailError or a
 * PairError. parse finishes an exception built from a reply: one that carries a DetailError comes
 * back as a DetailException, so callers can tell it apart.
 */
package com.netease.mpay.server;

import org.json.JSONObject;

public class ServerException extends Exception {
    // Code of errors found on this side before or without a server reply.
    public static final int LOCAL_ERROR = -1;

    private int code;
    // The transport's own error code when code is -2; 0 otherwise.
    private int errorCode;
    private String message;
    // Extra data that some error codes carry; see the class comment.
    private Object data;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    // Keeps the transport's error code beside the server code; returns this for chaining.
    public ServerException setCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ServerException withMessage(String message) {
        this.message = message;
        return this;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    // The extra data when it is a string (the redirect of 1351, the hint of 1006), else null.
    public String getExtra() {
        return data instanceof String ? (String) data : null;
    }

    /**
     * Finishes an exception parsed from a server reply. An exception whose data is a DetailError
     * is returned as a DetailException with the same code, message and data.
     */
    public ServerException parse(JSONObject reply) {
        if (data instanceof DetailError && !(this instanceof DetailException)) {
            DetailException detail = new DetailException(code, message, (DetailError) data);
            detail.setCode(errorCode);
            return detail;
        }
        return this;
    }

    /**
     * A local error whose message is set afterwards through withMessage.
     */
    public static class Builder extends ServerException {
        public Builder() {
            super(LOCAL_ERROR, null);
        }

        @Override
        public Builder withMessage(String message) {
            super.withMessage(message);
            return this;
        }
    }

    // A local error: the input the user gave can't be used.
    public static class InputException extends ServerException {
        public InputException() {
            super(LOCAL_ERROR, null);
        }

        @Override
        public InputException withMessage(String message) {
            super.withMessage(message);
            return this;
        }
    }

    // A local error raised by the client before a request is sent.
    public static class ClientException extends ServerException {
        public ClientException(String message) {
            super(LOCAL_ERROR, message);
        }
    }

    // A local error that only has a message to show.
    public static class MessageException extends ServerException {
        public MessageException(String message) {
            super(LOCAL_ERROR, message);
        }
    }

    // The stored session is no longer valid; the user has to log in again.
    public static class SessionInvalid extends ServerException {
        public SessionInvalid(int code, String message) {
            super(code, message);
        }
    }

    // A fresh token for a 1006 reply could not be verified.
    public static class VerifyFailed extends ServerException {
        public VerifyFailed() {
            super(1006, null);
        }
    }

    // Code 1306: the login token was refused.
    public static class TokenError extends ServerException {
        public TokenError(String message) {
            super(1306, message);
        }
    }

    // An error that carries a DetailError (code 1373).
    public static class DetailException extends ServerException {
        public final DetailError detail;

        public DetailException(int code, String message, DetailError detail) {
            super(code, message);
            this.detail = detail;
            setData(detail);
        }
    }

    /**
     * The details of a 1373 reply: a title, a message, a link and its text, and whether the user
     * may go on.
     */
    public static class DetailError {
        public final String title;
        public final String message;
        public final String url;
        public final boolean closable;
        public final String buttonText;

        public DetailError(String title, String message, String url, boolean closable, String buttonText) {
            this.title = title;
            this.message = message;
            this.url = url;
            this.closable = closable;
            this.buttonText = buttonText;
        }
    }

    // The two values of a 1340 reply: the account the request is paired with and its token.
    public static class PairError {
        public final String account;
        public final String token;

        public PairError(String account, String token) {
            this.account = account;
            this.token = token;
        }
    }
}
