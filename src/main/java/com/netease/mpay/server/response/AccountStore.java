/*
 * The game-info reply that GameInfoRequest parses: when it expires, whether the game's login is
 * enabled and uses the login flags, one AccountInfo per login channel id, the login entrances
 * and the entrance types whose channel is logged in. save keeps the last reply of a game in
 * memory; getInstance and load hand it out, or an empty one before the first reply.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountStore {
    // The last reply of each game.
    private static final HashMap<String, AccountStore> saved = new HashMap<String, AccountStore>();

    // When the reply must be fetched again (ms since 1970); -1 for never.
    public long expireTime = -1;
    public boolean enabled;
    public boolean loginFlagsEnabled;
    public final HashMap<Integer, AccountInfo> accounts = new HashMap<Integer, AccountInfo>();
    public final ArrayList<LoginEntrance> entrances = new ArrayList<LoginEntrance>();
    public final ArrayList<Integer> activeTypes = new ArrayList<Integer>();

    public void save(String gameId) {
        synchronized (saved) {
            saved.put(gameId, this);
        }
    }

    public static AccountStore getInstance(Context context, String gameId) {
        synchronized (saved) {
            AccountStore store = saved.get(gameId);
            return store != null ? store : new AccountStore();
        }
    }

    public static AccountStore load(Context context, String gameId) {
        return getInstance(context, gameId);
    }

    // True when the reply lists the channel id.
    public boolean hasItem(Context context, int id) {
        return accounts.containsKey(id);
    }

    // The channel of the id; a disabled empty one when the reply lacks it.
    public AccountInfo getAccount(int id) {
        AccountInfo info = accounts.get(id);
        return info != null ? info : new AccountInfo(id, null, null, 0L, 0L, false, false, false,
                false, null, false, false, false, false, false, null, null, null);
    }

    public AccountInfo getAccountInfo(int id) {
        return getAccount(id);
    }
}
