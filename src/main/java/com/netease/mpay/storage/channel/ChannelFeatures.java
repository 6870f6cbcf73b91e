/*
 * Which login channel types take part in the channel-account services of LoginManager: the
 * check whether a channel sign-in is still valid (type 18 keeps a channel token it can check) and
 * the fetch of a channel's credentials (types 9 and 18 have a credentials screen).
 */
package com.netease.mpay.storage.channel;

public class ChannelFeatures {

    public static boolean supportsAuthCheck(int type) {
        return type == 18;
    }

    public static boolean supportsCredentials(int type) {
        return type == 9 || type == 18;
    }
}
