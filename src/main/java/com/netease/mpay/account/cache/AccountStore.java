/*
 * Combines AccountLocalCache, which holds the device record, with AuthCache, which holds the
 * auth bytes, and keeps both in MemoryCache. loadAccount builds a default DeviceProfile when
 * none is stored. For an unmatched record with pending data and an empty auth store, it moves
 * pendingData and signature into a new BytesParams, saves it, marks the record matched and saves
 * the record. saveAccount also hands the record's ticket to MCountTracker and ConfirmApi.
 * clearAccount blanks the ticket and the auth fields in both stores.
 * It is also the door to the other stores of the same game or account: the user cache (session,
 * access list, device label), the account records, and the stored key pair.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.cache.model.BytesParams;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.storage.BaseStore;
import com.netease.mpay.widget.MCountTracker;
import com.netease.payconfirm.ConfirmApi;

public class AccountStore extends BaseStore {

    /**
     * These initializers run after super(context, name) returns, following Java's initialization
     * order, so both caches are built with this store's context and name.
     */
    private AccountLocalCache accountCache = new AccountLocalCache(context, name);
    private AuthCache authCache = new AuthCache(context, name);

    private static short[] encodedChars = new short[]{5662, 84, 81, 7623, 1961, 1964, 7000, 3990, 3987};

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int offset, int end, int key) {
        char[] c = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            c[i] = (char)(encodedChars[offset + i] ^ key);
        }
        return new String(c);
    }

    public AccountStore(Context context, String name) {
        super(context, name);
    }

    /**
     * The returned value is never replaced by null inside load: a missing record becomes a new
     * DeviceProfile.
     */
    public DeviceProfile loadAccount() {
        final MemoryCache dataManager = MemoryCache.getInstance(name);
        return (DeviceProfile) dataManager.load(decodeString(0, 1, 5677), new MemoryCache.ConfigLoader() {

            @Override
            public Cloneable duplicate() {
                return load();
            }

            public DeviceProfile load() {
                DeviceProfile dataCache = accountCache.loadAccount();

                if (dataCache == null) {
                    dataCache = new DeviceProfile(context, name);
                } else if (!dataCache.matched && !TextUtils.isEmpty(dataCache.pendingData)) {
                    BytesParams bytesParams = authCache.loadConfig();

                    // Move the account's pending data into the auth store when none is stored there yet.
                    if (bytesParams == null || TextUtils.isEmpty(bytesParams.text)) {

                        bytesParams = new BytesParams();
                        bytesParams.text = dataCache.pendingData;
                        bytesParams.payload = dataCache.signature;
                        // Auth is saved before the record, so the record is marked matched only
                        // after the auth write. saveAccount also pushes the ticket to both
                        // trackers during this load.
                        saveAuth(bytesParams);
                        dataCache.matched = true;
                        saveAccount(dataCache);
                    }
                }
                return dataCache;
            }

        }).value;
    }

    /**
     * Updates memory and local storage, then both trackers. Any save through here passes
     * info.ticket, even a null one.
     */
    public void saveAccount(DeviceProfile info) {
        MemoryCache.getInstance(name).put(decodeString(3, 4, 7668), info);
        accountCache.saveAccount(info);
        MCountTracker.getInstance().setUniqueId(info.ticket);
        ConfirmApi.getInstance().updateDeviceId(info.ticket);
    }

    public BytesParams loadAuth() {
        MemoryCache dataManager = MemoryCache.getInstance(name);
        BytesParams bytesParams = (BytesParams) dataManager.load(decodeString(4, 6, 1944), new MemoryCache.ConfigLoader() {

            @Override
            public Cloneable duplicate() {
                return load();
            }

            public BytesParams load() {
                // A missing auth entry becomes an empty BytesParams, so callers such as
                // clearAccount can set fields without a null check.
                BytesParams bytesParams = authCache.loadConfig();

                if (bytesParams == null) {
                    bytesParams = new BytesParams();
                }
                return bytesParams;
            }
        }).value;
        return bytesParams;
    }

    /**
     * Puts the bytes in memory first, then persists them through AuthCache.
     */
    public void saveAuth(BytesParams bytes) {
        MemoryCache.getInstance(name).put(decodeString(1, 3, 101), bytes);
        authCache.saveConfig(bytes);
    }

    /**
     * Calls loadAccount first, which may run the migration above. It then clears fields on the
     * returned objects in place, leaving matched and the other fields as they were. It writes
     * directly to memory and local storage without saveAccount, so the trackers keep the previous
     * ticket.
     */
    public void clearAccount() {
        DeviceProfile info = loadAccount();
        info.ticket = null;
        info.pendingData = null;
        info.signature = null;
        MemoryCache.getInstance(name).put(decodeString(6, 7, 7019), info);
        accountCache.saveAccount(info);
        BytesParams bytes = loadAuth();
        bytes.text = null;
        bytes.payload = null;
        MemoryCache.getInstance(name).put(decodeString(7, 9, 4007), bytes);
        authCache.saveConfig(bytes);
    }

    // The per-user cache: session state, access list, sync and token state.
    public UserCache getUserCache() {
        return new UserCache(context, name);
    }

    // The stored account records and their selection.
    public AccountRecordStore getRecordStore() {
        return new AccountRecordStore(context, name);
    }

    public AccountRecordStore getRecords() {
        return getRecordStore();
    }

    // The stored key pair (the base key that requests send).
    public SharedPrefsStore keyValueStore() {
        return new SharedPrefsStore(context, name);
    }

    public SharedPrefsStore getBaseParams() {
        return keyValueStore();
    }

    // The account's downloaded images.
    public ImageCache getImageStore() {
        return new ImageCache(context, name);
    }

    // The count of network failures in a row, which decides when to offer the network check.
    public LoginCache errorCounters() {
        return new LoginCache(context, name);
    }

    // The last checked login (token, uid, secret and times) that SessionMonitor watches.
    public HistoryCache sessionStore() {
        return new HistoryCache(context, name);
    }

    // Each account's banner list (RecordList), found by the account's name.
    public RecordListCache getRecordListCache() {
        return new RecordListCache(context, name);
    }

    // Each account's messages of the day (DailyCache), by the account's name.
    public ProfileStore getProfileStore() {
        return new ProfileStore(context, name);
    }

    // Each account's own values (CacheState with its extras), by the account's name.
    public UserDataStore getUserDataStore() {
        return new UserDataStore(context, name);
    }

    // The stored account name and its Flags profile.
    public CredentialManager getCredentials() {
        return new CredentialManager(context, name);
    }

    // The access list, kept by the user cache.
    public AccessListStore accessListStore() {
        return new AccessListStore(getUserCache());
    }

    // The user centre's entry configurations and flags.
    public UserCenterCache userCenter() {
        return new UserCenterCache(name);
    }

    // The session state, kept by the user cache.
    public SessionStore getSessionStore() {
        return new SessionStore(getUserCache());
    }

    // Reads and writes the access list of a user cache.
    public static class AccessListStore {
        private final UserCache cache;

        AccessListStore(UserCache cache) {
            this.cache = cache;
        }

        public com.netease.mpay.cache.model.AccessList load() {
            return cache.loadAccessList();
        }

        public void save(com.netease.mpay.cache.model.AccessList list) {
            cache.saveAccessList(list);
        }
    }

    // Reads and writes the session state of a user cache.
    public static class SessionStore {
        private final UserCache cache;

        SessionStore(UserCache cache) {
            this.cache = cache;
        }

        public com.netease.mpay.cache.model.SessionState load() {
            return cache.loadSession();
        }

        public void save(com.netease.mpay.cache.model.SessionState state) {
            cache.saveSession(state);
        }
    }

    // The game's display settings, read by the welcome-back banner.
    public Settings getSettings() {
        return new Settings();
    }

    // The game's settings that the login screens read.
    public static class Settings {
        private final DisplayOptions displayOptions = new DisplayOptions();

        public DisplayOptions getDisplayOptions() {
            return displayOptions;
        }
    }

    // How the account is shown. No reply or cache in this tree carries the setting, so the
    // profile (player name and avatar) is shown, as for any game that hides nothing.
    public static class DisplayOptions {
        public boolean showProfile = true;
    }
}
