/*
 * Stand-in for the real-name plug-in's verification result: -2 unknown, -1 verified before, 0 not
 * verified, 1 verified now.
 */
package com.netease.mpay.realname;

public class VerifyResult {
    public static final int STATUS_UNKNOWN = -2;

    public final int status;

    public VerifyResult(int status) {
        this.status = status;
    }
}
