/*
 * The reply that ListResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class ListResponse {
    public String appCache;
    public String accountCache;
}
