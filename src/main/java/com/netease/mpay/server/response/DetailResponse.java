/*
 * A reply of the account server (DetailResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class DetailResponse {
    public String text;
    public String detail;
    public Integer code;
    public boolean flag;
    public Boolean enabled;
    public Integer extraCode;
    public Boolean checked;
}
