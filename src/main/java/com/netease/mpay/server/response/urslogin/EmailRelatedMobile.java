/*
 * One mobile number bound to an e-mail account: the number and its account.
 */
package com.netease.mpay.server.response.urslogin;

public class EmailRelatedMobile {

    public final String mobile;
    public final String account;

    public EmailRelatedMobile(String mobile, String account) {
        this.mobile = mobile;
        this.account = account;
    }
}
