/*
 * One login channel's entry as the login flow reads it: whether it is enabled, whether an account
 * can be bound to it, and the web page that replaces its native login (none in the game-info
 * reply, so null).
 */
package com.netease.mpay.server.response;

public class ChannelEntry {
    public boolean enabled;
    public boolean bindEnabled;
    public String url;

    public ChannelEntry(AccountInfo info) {
        this.enabled = info.enabled;
        this.bindEnabled = info.bindable;
    }
}
