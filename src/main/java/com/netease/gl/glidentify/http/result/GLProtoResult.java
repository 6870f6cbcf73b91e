/*
 * Holds the outcome of one request as a status code, a message and an optional GLCommError. It can
 * be built from a parsed JSON reply, from a communication error, or from an explicit code and
 * message. isSuccess treats code 200 as the only success. JSON field names and the toString
 * separator are decoded from a small local table, as in HttpUtils.
 */
package com.netease.gl.glidentify.http.result;

import org.json.JSONObject;

public final class GLProtoResult {

    /**
     * Shared instances that can be reused, since every field is final.
     */
    public static final GLProtoResult SUCCESS = new GLProtoResult(200, "");
    public static final GLProtoResult UNKNOWN = new GLProtoResult(-1, "");
    private static short[] encodedChars =  {5350, 5354, 5345, 5344, 7869, 
            7850, 7850, 7861, 7851, 7871, 29085};
           
    public static final int CODE_NETWORK = 400;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_TIMEOUT = 444;
    public static final int CODE_UNKNOWN = -1;
    private final GLCommError commError;
    private final int code;
    private final String message;

    /**
     * Maps the reason to a code: timeout gives 444, network gives 400, and any other reason, null
     * included, gives -1. The message is always empty.
     */
    public GLProtoResult(GLCommError commError) {
        this.commError = commError;
        if (commError.getReason() == GLCommError.Reason.timeout) {
            this.code = CODE_TIMEOUT;
        } else if (commError.getReason() == GLCommError.Reason.network) {
            this.code = 400;
        } else {
            this.code = -1;
        }
        this.message = "";
    }

    public GLProtoResult(int code, String message) {
        this.commError = null;
        this.code = code;
        this.message = message;
    }

    /**
     * A null object means no reply, so it gets a fresh GLCommError and code -1. Otherwise
     * commError stays null, a missing or non-integer code field becomes -1, and a missing or
     * unreadable message becomes empty. For example, a code value of "abc" makes getInt throw, so
     * the code is -1.
     */
    public GLProtoResult(JSONObject object) {
        int parsedCode;
        if (object == null) {
            this.commError = new GLCommError();
            this.code = -1;
            this.message = "";
            return;
        }
        int resolvedCode = 0;
        this.commError = null;
        String decodeString = decodeString(0, 4, 5253);
        if (object.has(decodeString)) {
            try {
                parsedCode = object.getInt(decodeString);
            } catch (Exception e) {
                e.printStackTrace();
                parsedCode = -1;
            }
            // A parsed -1 and a failed parse end the same way, so the stored code is the parsed
            // value or -1.
            if (parsedCode != -1) {
                resolvedCode = parsedCode;
            } else {
                resolvedCode = -1;
            }
            this.code = resolvedCode;
        } else {
            this.code = -1;
        }
        String messageKey = decodeString(4, 10, 7896);
        String parsedMessage = null;
        if (object.has(messageKey)) {
            try {
                parsedMessage = object.getString(messageKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.message = parsedMessage == null ? "" : parsedMessage;
        } else {
            this.message = "";
        }
    }

    public final GLCommError getCommError() {
        return this.commError;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final boolean isSuccess() {
        return this.code == 200;
    }

    @Override
    public String toString() {
        if (this.commError != null) {
            return this.commError.toString();
        }
        // With no error, the text is the code, then a one-char separator from the table, then the
        // message.
        return this.code + decodeString(10, 11, 29106) + this.message;
    }

    /**
     * True only when an error is present and its reason is network. Results built from an explicit
     * code, or from a non-null JSON object, have no error and return false.
     */
    public boolean isNerWorkFail() {
        if (getCommError() == null || getCommError().getReason() == null || getCommError().getReason() != GLCommError.Reason.network) {
            return false;
        }
        return true;
    }
    
    // XOR-decodes a slice of encodedChars
    private static String decodeString(int start, int end, int key) {
        // Each output char is the table entry XOR key, so slice 4 to 10 gives a six-char field
        // name.
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(data);
    }
}
