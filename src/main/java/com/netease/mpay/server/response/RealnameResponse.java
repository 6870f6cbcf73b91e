/*
 * The reply that RealnameResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class RealnameResponse {
    public String active;
    public String mode;
    public Boolean verified;
}
