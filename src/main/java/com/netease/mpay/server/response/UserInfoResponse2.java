/*
 * The reply that UserInfoResponse2's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class UserInfoResponse2 {
    public int firstState;
    public int secondState;
}
