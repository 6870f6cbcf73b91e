/*
 * The reply that LoginConfig's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class LoginConfig {
    public String layout;
    public boolean bindRequired;
}
