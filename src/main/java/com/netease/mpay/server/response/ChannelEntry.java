/*
 * A reply of the account server (ChannelEntry): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class ChannelEntry {
    public boolean enabled;
    public String url;
}
