/*
 * The reply that DetailResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class DetailResponse {
    public String text;
    public String detail;
    public int code;
    public boolean flag;
    public boolean enabled;
    public int extraCode;
    public boolean checked;
}
