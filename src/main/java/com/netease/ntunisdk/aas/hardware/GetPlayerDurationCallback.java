/*
 * The play duration a channel's service reports: minutes on success, an error code otherwise
 * (2 means the player is blocked).
 */
package com.netease.ntunisdk.aas.hardware;

public interface GetPlayerDurationCallback {
    void onSuccess(int code, int minutes);

    void onFailure(int code);
}
