/*
 * Answer to a pull of pending orders: whether push is on for these accounts (success) and the
 * pending order, if any (message).
 */
package com.netease.payconfirm.net.response;

public class BooleanResult {
    public boolean success;
    public String message;
}
