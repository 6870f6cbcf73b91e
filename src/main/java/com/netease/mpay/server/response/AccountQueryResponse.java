/*
 * The reply that AccountQueryResponse's request parses: the fields its parser fills and the screens read.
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
