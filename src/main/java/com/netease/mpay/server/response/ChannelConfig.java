/*
 * The login channels of a game as its saved game-info reply (AccountStore) lists them: load
 * takes the game's last reply, getChannel and getChannelInfo hand out one channel by its id (a
 * disabled empty one when the reply lacks it).
 */
package com.netease.mpay.server.response;

import android.content.Context;

public class ChannelConfig {
    // The game's saved game-info reply.
    private final AccountStore gameInfo;

    private ChannelConfig(AccountStore gameInfo) {
        this.gameInfo = gameInfo;
    }

    public static ChannelConfig load(Context context, String gameId) {
        return new ChannelConfig(AccountStore.load(context, gameId));
    }

    public AccountInfo getChannel(int id) {
        return gameInfo.getAccount(id);
    }

    public AccountInfo getChannelInfo(int id) {
        return gameInfo.getAccountInfo(id);
    }
}
