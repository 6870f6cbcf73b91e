/*
 * A reply of the account server (RealnameResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class RealnameResponse {
    public Boolean active;
    public Integer mode;
    public Boolean verified;
}
