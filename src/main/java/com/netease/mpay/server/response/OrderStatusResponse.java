/*
 * The order-status reply: the order's status code (0 pending, 1 paid, 2 failed, 3 the pay
 * channel failed), a message and whether the user confirmed it.
 */
package com.netease.mpay.server.response;

public class OrderStatusResponse {
    public int status;
    public String message;
    public boolean confirmed;
    public boolean done;
    public boolean canSwitchChannel;
    public String detail;
    public Integer amount;
    public boolean deferred;

    public static final int PENDING = 0;
    public static final int PAID = 1;
    public static final int FAILED = 2;
    public static final int CHANNEL_FAILED = 3;

    public OrderStatusResponse() {
        status = -1;
    }

    public boolean isSuccess() {
        return status == PAID;
    }

    public boolean isPaid() {
        return isSuccess();
    }

    public boolean isPending() {
        return status == PENDING;
    }

    public boolean isFailed() {
        return status == FAILED;
    }

    public boolean isChannelFailed() {
        return status == CHANNEL_FAILED;
    }

    public boolean isChannelError() {
        return isChannelFailed();
    }

    // True once the reply carried a status.
    public boolean isValid() {
        return status >= 0;
    }
}
