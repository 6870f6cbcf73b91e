/*
 * The game's callback for a user ticket: the ticket, or a failure code and message.
 */
package com.netease.mpay;

public interface UserTicketCallback {
    void onSuccess(String ticket);

    void onFailure(int code, String message);
}
