/*
 * The reply that UserCenterResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class UserCenterResponse {
    public String entries;
    public String status;
}
