/*
 * The user centre's state of one game, kept while the game runs: the entry configuration that the
 * server last sent for each account (AppCache) and the centre's flags (UserCenterFlags). The
 * entries' own states (AccountCache) live in the user cache, where UserCenterItemBuilder saves
 * them.
 */
package com.netease.mpay.account.cache;

import com.netease.mpay.cache.model.AppCache;
import com.netease.mpay.cache.model.UserCenterFlags;

import java.util.HashMap;

public class UserCenterCache {
    // Each game's configurations by account id, and each game's flags.
    private static final HashMap<String, HashMap<String, AppCache>> configs = new HashMap<>();
    private static final HashMap<String, UserCenterFlags> flags = new HashMap<>();

    private final String gameId;

    UserCenterCache(String gameId) {
        this.gameId = gameId;
    }

    // The account's last configuration, or null when none was fetched yet.
    public AppCache getConfig(String uid) {
        synchronized (configs) {
            HashMap<String, AppCache> game = configs.get(gameId);
            return game == null ? null : game.get(uid);
        }
    }

    public void saveConfig(String uid, AppCache config) {
        synchronized (configs) {
            HashMap<String, AppCache> game = configs.get(gameId);
            if (game == null) {
                game = new HashMap<>();
                configs.put(gameId, game);
            }
            game.put(uid, config);
        }
    }

    // Null until flags are saved.
    public UserCenterFlags getFlags() {
        synchronized (flags) {
            return flags.get(gameId);
        }
    }

    public void saveFlags(UserCenterFlags value) {
        synchronized (flags) {
            flags.put(gameId, value);
        }
    }
}
