/*
 * The names of the login channels that log in through another app, as their handlers report
 * them (getPlatformName).
 */
package com.netease.mpay.widget;

public class LoginChannelView {

    public static class Channel {
        public static final String DOUYIN = "douyin";
        public static final String APP_SCHEME = "app_scheme";
    }
}
