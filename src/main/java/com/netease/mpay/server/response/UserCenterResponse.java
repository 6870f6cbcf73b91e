/*
 * A reply of the account server (UserCenterResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class UserCenterResponse {
    public String entries;
    public String status;
}
