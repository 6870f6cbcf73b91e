/*
 * Shared rules of the account server's protocol: which HTTP status counts as success, which
 * error codes come from this side, how secret values and channel names are put into request
 * parameters, the sign-method types the server names, and the labels of the environment and
 * device facts that requests report. The one instance also remembers, per game, whether a QR
 * login may be remembered on this device.
 */
package com.netease.mpay.server;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

public class ServerConfig {
    // The one instance the screens ask about remembered QR logins.
    public static final ServerConfig instance = new ServerConfig();

    // Games whose QR login may be remembered, and whether the user turned it on.
    private final HashMap<String, Boolean> rememberSettings = new HashMap<>();

    /**
     * The environment a request reports: the server build, the device, or the client SDK.
     */
    public enum Environment {
        SERVER, DEVICE, CLIENT;

        // The label of the running build: "debug" while the SDK runs in debug mode.
        public static String getLabel(Boolean debugMode) {
            return debugMode != null && debugMode ? "debug" : "release";
        }
    }

    /**
     * The device facts that make up the device label of BaseRequest, in their order.
     */
    public enum Endpoint {
        FIRST, SECOND, THIRD, FOURTH, FIFTH;

        String value() {
            switch (this) {
                case FIRST:
                    return Build.MANUFACTURER;
                case SECOND:
                    return Build.MODEL;
                case THIRD:
                    return Build.VERSION.RELEASE;
                case FOURTH:
                    return String.valueOf(Build.VERSION.SDK_INT);
                default:
                    return Locale.getDefault().toString();
            }
        }
    }

    /**
     * The ways of signing a payment that the server lists; any other name is UNSUPPORTED.
     */
    public enum SignMethodType {
        PASSWORD("password"), SMS("sms"), UNSUPPORTED(null);

        private final String value;

        SignMethodType(String value) {
            this.value = value;
        }

        public static SignMethodType fromValue(String value) {
            for (SignMethodType type : values()) {
                if (type.value != null && type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNSUPPORTED;
        }
    }

    // Any 2xx status is a success.
    public static boolean isSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    // Codes below zero are errors found on this side (see ServerException).
    public static boolean isLocalErrorCode(int code) {
        return code < 0;
    }

    /**
     * A secret value (a token) as it is sent: its SHA-256 digest in lowercase hex, so the raw value
     * never leaves the device. Null and empty give "".
     */
    public static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // A stored signed value as it is sent: its UTF-8 bytes in URL-safe Base64 without padding.
    public static String convert(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    // A login channel's label as the server names it: trimmed and in lower case.
    public static String convertChannel(String label) {
        return label == null ? "" : label.trim().toLowerCase(Locale.US);
    }

    /**
     * A stored record's state as the anti-addiction calls pass it, as text: -1 (unknown) stays
     * -1, 1 is verified, every other state is not (0).
     */
    public static String mapState(int state) {
        if (state == -1) {
            return "-1";
        }
        return state == 1 ? "1" : "0";
    }

    // The labels of the given environments, joined by commas.
    public static String resolve(Environment[] environments) {
        StringBuilder sb = new StringBuilder();
        for (Environment environment : environments) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(environment.name().toLowerCase(Locale.US));
        }
        return sb.toString();
    }

    // The device label: the given device facts joined by "|".
    public static String getBaseUrl(Endpoint... endpoints) {
        StringBuilder sb = new StringBuilder();
        for (Endpoint endpoint : endpoints) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(endpoint.value());
        }
        return sb.toString();
    }

    // Whether the game offers remembering its QR login.
    public boolean isRememberSupported(String gameId) {
        return rememberSettings.containsKey(gameId);
    }

    // Whether remembering the QR login is on for the game.
    public boolean isRememberEnabled(String gameId) {
        Boolean enabled = rememberSettings.get(gameId);
        return enabled != null && enabled;
    }
}
