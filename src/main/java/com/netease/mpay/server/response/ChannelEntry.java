/*
 * The reply that ChannelEntry's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class ChannelEntry {
    public boolean enabled;
    public String url;
}
