/*
 * A reply of the account server (ChannelInfo): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class ChannelInfo {
    public String channelId;
    public String channelName;
    public String version;
    public String downloadUrl;
    public String packageName;
    public String md5;
    public String signature;
    public long size;
    public long updateTime;
    public String description;
}
