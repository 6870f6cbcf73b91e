/*
 * A login channel whose own service counts the player's play time: the session asks it for the
 * duration before reporting.
 */
package com.netease.ntunisdk.aas.hardware;

import com.netease.ntunisdk.aas.LoginChannelApi;

public interface HWChannelApi extends LoginChannelApi {
    void getPlayerDuration(String loginSN, int aid, String sdkUid, String roleId, int hostId, GetPlayerDurationCallback callback);
}
