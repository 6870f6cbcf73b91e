/*
 * China Mobile's answer to a number prefetch, read with QuickLoginUtils.fromJson: the result code, its
 * description and the masked number ("securityphone").
 */
package com.netease.nis.quicklogin.entity;

public class CMPrefetchNumber {
    private String resultCode;
    private String desc;
    private String securityphone;

    public String getResultCode() {
        return resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getSecurityphone() {
        return securityphone;
    }
}
