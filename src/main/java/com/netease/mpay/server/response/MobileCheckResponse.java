/*
 * The reply that MobileCheckResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class MobileCheckResponse {
    public boolean verified;
}
