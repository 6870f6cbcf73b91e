/*
 * How a payment ended, as the game's PaymentCallback hears it: each outcome with the result code
 * the payment screens report it under (0 success, 1 failed, 2 unknown, 3 logged out, 4 cancelled)
 * and a short description for the tracking events.
 */
package com.netease.mpay;

public enum PaymentResult {
    SUCCESS(0, "success"),
    USER_CANCEL(4, "cancelled by the user"),
    USER_LOGOUT(3, "the user logged out"),
    ORDER_ERROR(1, "the order could not be paid"),
    PAY_CHANNEL_ERROR(1, "the pay channel failed"),
    PAY_CHANNEL_UNKNOWN(2, "the pay channel's result is unknown");

    private final int code;
    private final String message;

    PaymentResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }
}
