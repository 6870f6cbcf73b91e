/*
 * A reply of the account server (UserInfoResponse2): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class UserInfoResponse2 {
    public int firstState;
    public int secondState;
}
