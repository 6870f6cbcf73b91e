/*
 * The account reply: the account name and its optional display text, or, for the security
 * and real-name checks, a result text and flag.
 */
package com.netease.mpay.server.response;

public class AccountResponse {
    public String resultText;
    public boolean resultFlag;

    public AccountResponse() {
    }

    public AccountResponse(String account, String displayName) {
        this.account = account;
        this.displayName = displayName;
    }

    public String account;
    public String displayName;
}
