/*
 * The account-info reply: three top-level flags, and the verification, payment and level
 * details of the nested info object.
 */
package com.netease.mpay.server.response;

public class AccountInfoResponse {
    public boolean verified;
    public boolean passed;
    public int level;
    public boolean hasDetail;
    public boolean detailEnabled;
    public String title;

    public AccountInfoResponse(boolean registered, boolean bound, boolean normal) {
        this.registered = registered;
        this.bound = bound;
        this.normal = normal;
    }

    public boolean registered;
    public boolean bound;
    // True when the reply's state code is 0.
    public boolean normal;
}
