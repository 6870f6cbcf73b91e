/*
 * A reply of the account server (DepositOrder): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

public class DepositOrder {
    public String orderId;
    public String balance;
    public ArrayList<OrderInit.PayChannel> channels;
    public int d;
    public int c;
    public String defaultChannelId;
    public String channelConfig;
}
