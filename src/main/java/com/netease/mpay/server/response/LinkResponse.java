/*
 * The reply that LinkResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class LinkResponse {
    public String url;
    public String urlPattern;
}
