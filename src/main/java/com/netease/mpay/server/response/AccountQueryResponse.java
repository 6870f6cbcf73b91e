/*
 * A reply of the account server (AccountQueryResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class AccountQueryResponse {
    public boolean active;
    public String primaryText;
    public String secondaryText;
    public boolean hasMinimal;
    public int status;
    public boolean hasVerified;
}
