/*
 * The reply that UserCenterConfigResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class UserCenterConfigResponse {
    public String config;
}
