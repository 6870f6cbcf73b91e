/*
 * A reply of the account server (LoginConfig): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class LoginConfig {
    public String layout;
    public boolean bindRequired;
}
