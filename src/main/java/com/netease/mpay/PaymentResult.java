/*
 * How a payment ended, as the game's PaymentCallback hears it.
 */
package com.netease.mpay;

public enum PaymentResult {
    SUCCESS,
    USER_CANCEL,
    USER_LOGOUT,
    ORDER_ERROR,
    PAY_CHANNEL_ERROR,
    PAY_CHANNEL_UNKNOWN
}
