/*
 * A reply of the account server (RealnameStatus): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class RealnameStatus {
    public Boolean realnameVerified;
    public Boolean enableGuard;
    public Integer ageLevel;
}
