/*
 * Reply to the device-info query (DeviceInfoRequest): the account's status, the action the server
 * asks for (1 closes the game), its result code (200 for success) and type. Status 0 lets the
 * player through, 1 asks for a logout, 2 and 3 may be tried again.
 */
package com.netease.mpay.aas.origin.request;

public class ParsedResult extends EventResult {
    public int status;
    public int action;
    public int type;

    public int getCode() {
        return status;
    }

    public boolean isPassable() {
        return status == 0;
    }

    public boolean needsLogout() {
        return status == 1;
    }

    public boolean isRetryable() {
        return status == 2 || status == 3;
    }
}
