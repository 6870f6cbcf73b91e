/*
 * The data one wallet flow runs with: what the host app set for the platform, the order and the
 * user (see Epay's setters), and what the register step brings back (account id, session, the
 * wallet cookie and the ranges of the short-password keyboard). Each routed controller keeps the
 * bus it was created with.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

public class CustomerDataBus {
    // platform and order of the host app
    public String appPlatformId;
    public String orderPlatformId;
    public String platformSign;
    public String platformSignExpireTime;
    public String timeStamp;
    public String appParam;
    public String orderId;
    public String originOrderId;
    // the user's login
    public UserCredentialsInternal userCredentials;
    // from the register step
    public String accountId;
    public String displayAccountId;
    public String sessionId;
    public String epayCookie;
    public long epayCookieExpTimeStamp;
    public boolean useLiteParam;
    // start and end of the three ranges of the session id that make the password key (DigestUtil)
    public int wordStart;
    public int wordEnd;
    public int mStart;
    public int mEnd;
    public int nStart;
    public int nEnd;

    /** How the user logged in; null before credentials are set. */
    public UserCredentialsInternal.LoginType getUserLoginType() {
        return userCredentials == null ? null : userCredentials.loginType;
    }
}
