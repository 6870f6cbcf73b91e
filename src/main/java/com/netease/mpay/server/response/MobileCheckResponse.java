/*
 * A reply of the account server (MobileCheckResponse): whether the mobile number is a verified
 * account. A one-pass login wraps its token in one with both flags set, so the mobile verify
 * screen takes the number as already checked.
 */
package com.netease.mpay.server.response;

public class MobileCheckResponse extends BaseResponse {
    public boolean verified;
    /** Set when the number was checked before the screen opened (the one-pass flows). */
    public boolean checked;
    /** The one-pass token of the number, when a one-pass flow checked it. */
    public String token;

    public MobileCheckResponse() {
    }

    public MobileCheckResponse(String token, boolean verified, boolean checked) {
        this.token = token;
        this.verified = verified;
        this.checked = checked;
    }
}
