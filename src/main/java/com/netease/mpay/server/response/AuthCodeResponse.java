/*
 * A reply of the account server (AuthCodeResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class AuthCodeResponse {
    public String code;
}
