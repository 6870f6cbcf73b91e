/*
 * A reply of the account server (CloudGameResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class CloudGameResponse {
    public String data;
}
