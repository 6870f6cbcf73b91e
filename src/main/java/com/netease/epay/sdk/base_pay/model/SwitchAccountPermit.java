/*
 * Whether the cashier may switch to another wallet account of the user, and why not (Gson model).
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.SwitchAccount;

import java.util.List;

public class SwitchAccountPermit {
    public boolean switchable;
    public String disableReason;
    public boolean smsUseable;
    public String nonce;
    /** The accounts the user paid with before. */
    public List<SwitchAccount> historyAccountList;
}
