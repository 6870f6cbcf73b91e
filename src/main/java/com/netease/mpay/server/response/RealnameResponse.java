/*
 * A reply of the account server (RealnameResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class RealnameResponse {
    public String active;
    public String mode;
    public Boolean verified;
}
