/*
 * Hears each change of a GridPasswordView: whether all six digits are in, and the password. Its own
 * random key is the one the view hands the password out for (getPassWord).
 */
package com.netease.epay.sdk.base.view.gridpwd;

import java.security.SecureRandom;

public abstract class EpaySdkPasswordChangedListener {
    private String key;

    public abstract void onPwdChanged(boolean finished, String password);

    /** Each typed digit (isDel false) or deletion (true), for the risk check's input trace. */
    public void riskInput(boolean isDel) {
    }

    /** This listener's key: 16 random hex characters, made once. */
    public String randomKey16Byte() {
        if (key == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            key = sb.toString();
        }
        return key;
    }
}
