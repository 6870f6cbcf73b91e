/*
 * The user-ticket screen's flow. Params is what the game asks the ticket for; it travels in the
 * screen's launch arguments.
 */
package com.netease.mpay;

import java.io.Serializable;

public class UserTicketFlow {
    public static class Params implements Serializable {
    }
}
