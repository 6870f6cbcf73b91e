/*
 * Error results of the China Telecom SDK: the messages (as bytes for XorCodec.decode) and the
 * JSON shapes handed to listeners, {"result": code, "msg": text} plus the request id when known.
 */
package cn.com.chinatelecom.account.api.device;

import org.json.JSONObject;

public class AuthErrors {
    public static final byte[] ERR_NETWORK_TIMEOUT = "switching to the cellular network timed out".getBytes();
    public static final byte[] ERR_NETWORK_UNAVAILABLE = "the cellular network is not available".getBytes();
    public static final byte[] ERR_REQUEST_EXCEPTION = "request exception".getBytes();
    public static final byte[] MSG_DNS_FAILED = "host lookup failed".getBytes();
    public static final byte[] MSG_REQUEST_FAILED = "request failed".getBytes();
    public static final byte[] requestFailed = MSG_REQUEST_FAILED;
    public static final byte[] requestFailedMessage = MSG_REQUEST_FAILED;
    public static final byte[] requestTimeout = "request timed out".getBytes();
    public static final byte[] switchTimeout = ERR_NETWORK_TIMEOUT;
    public static final byte[] switchFailed = ERR_NETWORK_UNAVAILABLE;
    public static final byte[] badStatusMessage = "unexpected HTTP status".getBytes();
    public static final byte[] timeoutMessage = "connection timed out".getBytes();
    public static final byte[] unknownHostMessage = "unknown host".getBytes();
    public static final byte[] ioErrorMessage = "I/O error".getBytes();

    /** {"result": code, "msg": message}. */
    public static JSONObject createError(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("msg", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject buildError(int code, String message) {
        return createError(code, message);
    }

    /** The error as text, with the request id. */
    public static String buildResult(int code, String message, String requestId) {
        JSONObject json = createError(code, message);
        try {
            json.put("reqId", requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static JSONObject defaultError() {
        return createError(80001, new String(MSG_REQUEST_FAILED));
    }

    public static JSONObject requestExceptionResult() {
        return createError(80102, new String(ERR_REQUEST_EXCEPTION));
    }

    public static JSONObject requestFailedResult() {
        return createError(80102, new String(MSG_REQUEST_FAILED));
    }

    public static String timeoutResult() {
        return createError(80000, new String(requestTimeout)).toString();
    }
}
