/*
 * The login reply: either the session (account, token and the secret bytes) or, for the
 * password login, three flags; then what the screens must do next: verify the device, log in
 * through the one-pass flow or guide the user to set up security.
 */
package com.netease.mpay.server.response;

public class LoginResponse {
    public String orderId;
    public String account;
    public String mobile;
    public String sessionId;
    // Whether the one-pass flow must verify again even for a known device; null when not told.
    public Boolean forceVerify = Boolean.FALSE;

    public LoginResponse(String account, String token, byte[] secret) {
        this.account = account;
        this.token = token;
        this.secret = secret;
        this.success = true;
    }

    public LoginResponse(boolean securityVerify, boolean onePass, boolean success) {
        this.securityVerify = securityVerify;
        this.onePass = onePass;
        this.success = success;
    }

    public String token;
    public byte[] secret;
    public boolean success;
    public boolean securityVerify;
    public boolean onePass;
    public boolean guideSecurity;
    public String displayName;

    public boolean isSuccess() {
        return success;
    }

    public boolean needsSecurityVerify() {
        return securityVerify;
    }

    public boolean needsOnePass() {
        return onePass;
    }

    public boolean shouldGuideSetSecurity() {
        return guideSecurity;
    }

    // The name to show for the account: its display name, else the account itself.
    public String getDisplayName() {
        return displayName != null && !displayName.isEmpty() ? displayName : account;
    }
}
