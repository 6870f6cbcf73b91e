/*
 * A reply of the account server (UserCenterConfigResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class UserCenterConfigResponse {
    public String config;
}
