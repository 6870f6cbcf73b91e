/*
 * Answer to a push-token upload: the server's code and message.
 */
package com.netease.payconfirm.net.response;

public class MessageResult {
    public int code;
    public String message;
}
