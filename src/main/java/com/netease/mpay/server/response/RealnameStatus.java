/*
 * The reply that RealnameStatus's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class RealnameStatus {
    public Boolean realnameVerified;
    public String enableGuard;
    public String ageLevel;
}
