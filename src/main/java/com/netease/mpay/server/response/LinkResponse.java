/*
 * A reply of the account server (LinkResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class LinkResponse {
    public String url;
    public String urlPattern;
}
