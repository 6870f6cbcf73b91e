/*
 * The reply that FastAuthResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class FastAuthResponse {
    public boolean verified;
    public String errorMessage;
}
