/*
 * The login entries of a game, read from its saved game-info reply (AccountStore): enabled is the
 * reply's login switch, find and findForBind give the entry of one channel id, bindChannels the
 * entries that an account can be bound to.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import java.util.ArrayList;

public class ChannelList {
    public boolean enabled;
    // The game's saved game-info reply.
    private final AccountStore gameInfo;

    private ChannelList(AccountStore gameInfo) {
        this.gameInfo = gameInfo;
        this.enabled = gameInfo.enabled;
    }

    public static ChannelList load(Context context, String gameId) {
        return new ChannelList(AccountStore.load(context, gameId));
    }

    // The entry of the channel id; a disabled one when the reply lacks it.
    public ChannelEntry find(int id) {
        return new ChannelEntry(gameInfo.getAccount(id));
    }

    public ChannelEntry findForBind(int id) {
        return find(id);
    }

    // The enabled channels that take a binding, in the order of their ids.
    public ArrayList<ChannelEntry> bindChannels(Context context) {
        ArrayList<ChannelEntry> entries = new ArrayList<ChannelEntry>();
        ArrayList<Integer> ids = new ArrayList<Integer>(gameInfo.accounts.keySet());
        java.util.Collections.sort(ids);
        for (Integer id : ids) {
            AccountInfo info = gameInfo.accounts.get(id);
            if (info.enabled && info.bindable) {
                entries.add(new ChannelEntry(info));
            }
        }
        return entries;
    }
}
