/*
 * A reply of the account server (FastAuthResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class FastAuthResponse extends BaseResponse {
    public boolean verified;
    public String errorMessage;
}
