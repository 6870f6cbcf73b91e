/* GEN
 * ChannelList
 */
package com.netease.mpay.server.response;

public class ChannelList {
    public boolean enabled;
}
