/* GEN
 * ChannelEntry
 */
package com.netease.mpay.server.response;

public class ChannelEntry {
    public boolean enabled;
    public String url;
}
