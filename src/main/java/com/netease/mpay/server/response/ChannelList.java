/*
 * The reply that ChannelList's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class ChannelList {
    public boolean enabled;
}
