/*
 * Coordinates up to three stores that hold the current account name. A primary CredentialCache keeps
 * a Token with the name and a Flags profile. An optional file-based AccountListCache and an
 * optional provider-based GuestAccountCache hold SimpleParams pairs whose firstValue is this
 * instance's accountName and whose secondValue is the stored name. saveAccount writes the name to
 * each store that differs, getAccountName reads the stores back in priority order, and clearAll
 * wipes the primary store and removes or flags the entries in the others. A null optional store is
 * skipped everywhere.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.AASLifecycle;
import com.netease.mpay.storage.BaseStore;
import com.netease.mpay.storage.ContextCache;
import com.netease.mpay.cache.model.Flags;
import com.netease.mpay.cache.model.SimpleParams;
import com.netease.mpay.cache.model.Token;

public class CredentialManager extends BaseStore {
    /**
     * Every slice is used only as a log message; the ranges run contiguously from 0 to 281.
     */
    private static short[] STRINGS = {2617, 2606, 2616, 2606, 2623, 2667, 2623, 2595, 2606, 2667, 2604, 2622, 2606, 2616,
            2623, 2667, 2617, 2606, 2600, 2596, 2617, 2607, 6019, 6036, 6018, 6036, 6021, 6097, 6021, 6041, 6036, 6097,
            6038, 6020, 6036, 6018, 6021, 6097, 6019, 6036, 6034, 6046, 6019, 6037, 6097, 6040, 6047, 6097, 6068, 6025,
            6021, 6077, 6036, 6038, 6032, 6034, 6024, 5468, 5451, 5469, 5451, 5466, 5390, 5466, 5446, 5451, 5390, 5449,
            5467, 5451, 5469, 5466, 5390, 5468, 5451, 5453, 5441, 5468, 5450, 5390, 5447, 5440, 5390, 5483, 5462, 5466,
            5475, 5451, 5450, 5447, 5455, 6757, 6767, 6776, 6773, 6710, 6754, 6782, 6771, 6710, 6755, 6755, 6783, 6770,
            6710, 6754, 6777, 6710, 6737, 6755, 6771, 6757, 6754, 6739, 6766, 6754, 6747, 6771, 6770, 6783, 6775, 6710,
            6700, 6710, 2823, 2837, 2818, 2833, 2849, 2849, 2877, 2864, 2900, 2816, 2843, 2900, 2867, 2817, 2833, 2823,
            2816, 2877, 2842, 2816, 2900, 2894, 2900, 4636, 4622, 4633, 4618, 4666, 4666, 4646, 4651, 4687, 4635, 4608,
            4687, 4648, 4634, 4618, 4636, 4635, 4650, 4631, 4635, 4643, 4618, 4616, 4622, 4620, 4630, 4687, 4693, 4687,
            6971, 6953, 6974, 6957, 6941, 6941, 6913, 6924, 7016, 6972, 6951, 7016, 6927, 6973, 6957, 6971, 6972, 6925,
            6960, 6972, 6917, 6957, 6956, 6945, 6953, 7016, 7026, 7016, 5284, 5286, 5303, 5270, 5270, 5258, 5255, 5347,
            5290, 5293, 5347, 5252, 5302, 5286, 5296, 5303, 5258, 5293, 5303, 5347, 5369, 5347, 7340, 7342, 7359, 7326,
            7326, 7298, 7311, 7403, 7330, 7333, 7403, 7308, 7358, 7342, 7352, 7359, 7310, 7347, 7359, 7303, 7342, 7340,
            7338, 7336, 7346, 7403, 7409, 7403, 3629, 3631, 3646, 3615, 3615, 3587, 3598, 3690, 3619, 3620, 3690, 3597,
            3647, 3631, 3641, 3646, 3599, 3634, 3646, 3591, 3631, 3630, 3619, 3627, 3690, 3696, 3690};

    /**
     * Always created in the constructor; listCache and entryCache may stay null.
     */
    private CredentialCache primaryCache;

    private AccountListCache listCache;
    private GuestAccountCache entryCache;

    // Decodes an XOR-masked string from STRINGS.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Creates credential storage handler.
     *
     * <p/>注：先判断是否有指定账号选项，在创建账号缓存
     * @param context Context object.
     */
    public CredentialManager(Context context, String accountName) {
        super(context, accountName);
        primaryCache = new CredentialCache(context, accountName);
        com.netease.mpay.server.response.AccountStore storeManager =
                com.netease.mpay.server.response.AccountStore.getInstance(this.context, this.accountName);
        boolean accountPickerOn = storeManager.getAccount(2).enabled;
        // Item 2's enabled flag gates both optional stores; when it is off, entryCache keeps its
        // default null as well as listCache.
        if (accountPickerOn) {
            this.listCache = ContextCache.isListSupported() ? new AccountListCache(context, accountName) : null;
            // Uses the String-salt constructor and passes the device-info token read from
            // UserCache at construction time.
            this.entryCache = ContextCache.isGuestSupported() ? new GuestAccountCache(context, accountName, new UserCache(context, accountName).loadDeviceInfo().token) : null;
        } else
            this.listCache = null;
    }

    /**
     * Erase the storage.
     */
    public void clearAll() {
        // Clears the primary config and user first, then removes this account's list entry, then
        // hands the guest entry to showDeleteConfirm.
        Logger.log(decode(0, 22, 2635));
        primaryCache.clearConfig();
        primaryCache.clearUser();
        if (this.listCache != null) {
            Logger.log(decode(22, 57, 6129));
            this.listCache.removeCurrentEntry();
        }
        if (this.entryCache != null) {
            Logger.log(decode(57, 91, 5422));
            // showDeleteConfirm adds the current guest name to the denied list, so later guest
            // reads for it return null.
            this.entryCache.showDeleteConfirm();
        }
    }

    /**
     * Store user's credential profile.
     * @param profile User's credential profile
     */
    public void saveProfile(Flags profile) {
        primaryCache.saveUser(profile);
    }

    /**
     * Copies the name held in the primary store into the guest store when the guest pair differs;
     * it does nothing if there is no guest store or no stored name.
     */
    public void syncEntry(AASLifecycle lifecycle) {
        if (this.entryCache != null) {
            Token config = this.primaryCache.loadConfig();
            if (config != null && !TextUtils.isEmpty(config.value)) {
                // deleteAll loads and returns the guest pair, or null when it is missing, keyed to
                // another account, or denied; nothing is removed on this path.
                SimpleParams old_entry = this.entryCache.deleteAll();
                // Example: guest pair ("a","x") with primary name "y" differs on secondValue, so
                // ("a","y") is written.
                if (old_entry == null || !TextUtils.equals(old_entry.firstValue, this.accountName) || !TextUtils.equals(old_entry.secondValue, config.value)) {
                    SimpleParams entry = new SimpleParams();
                    entry.firstValue = this.accountName;
                    entry.secondValue = config.value;
                    Logger.log(decode(91, 124, 6678) + config.value);
                    this.entryCache.saveEntry(entry, lifecycle);
                }
            }
        }
    }

    /**
     * Store current account name.
     * @param accountName Current account name.
     */
    public void saveAccount(String accountName, AASLifecycle lifecycle, boolean needCenterUpdate) {
        // The parameter accountName is the name to store, while this.accountName is the key
        // written as firstValue in the secondary stores.
        Token current = primaryCache.loadConfig();
        // TextUtils.equals is null-safe, so a missing Token or a null name on either side is
        // handled without exceptions.
        if (current == null || !TextUtils.equals(accountName, current.value)) {
            Token newSession = new Token();
            newSession.value = accountName;
            Logger.log(decode(124, 147, 2932) + accountName);
            this.primaryCache.saveConfig(newSession);
        }
        if (this.listCache != null) {
            SimpleParams oldEntry = this.listCache.findCurrentEntry();
            // A null pair, a pair keyed to another account, or a different stored name triggers
            // the write; an identical pair is not rewritten.
            if (oldEntry == null || !TextUtils.equals(oldEntry.firstValue, this.accountName) || !TextUtils.equals(oldEntry.secondValue, accountName)) {
                SimpleParams newEntry = new SimpleParams();
                newEntry.firstValue = this.accountName;
                newEntry.secondValue = accountName;
                Logger.log(decode(147, 176, 4719) + accountName);
                this.listCache.addEntry(newEntry);
            }
        }
        // The guest store is updated only when the caller asks for it, unlike the list store,
        // which is updated whenever it exists.
        if (needCenterUpdate && this.entryCache != null) {
            SimpleParams oldCenterEntry = this.entryCache.deleteAll();
            if (oldCenterEntry == null || !TextUtils.equals(oldCenterEntry.firstValue, this.accountName) || !TextUtils.equals(oldCenterEntry.secondValue, accountName)) {
                SimpleParams newEntry = new SimpleParams();
                newEntry.firstValue = this.accountName;
                newEntry.secondValue = accountName;
                Logger.log(decode(176, 204, 6984) + accountName);
                this.entryCache.saveEntry(newEntry, lifecycle);
            }
        }
    }

    /**
     * Returns true only when a guest store exists and its non-denied pair is keyed to this account
     * and holds exactly the given name.
     */
    public boolean isAccountCurrent(String accountName) {
        if (this.entryCache == null) {
            return false;
        }
        SimpleParams old_entry = this.entryCache.deleteAll();
        if (old_entry == null || !TextUtils.equals(old_entry.firstValue, this.accountName) || !TextUtils.equals(old_entry.secondValue, accountName)) {
            return false;
        }
        return true;
    }

    /**
     * Lookup order is the primary Token, then the list entry, then the guest entry; the first
     * non-empty name wins, and null is returned when all are empty.
     */
    public String getAccountName() {
        Token session = this.primaryCache.loadConfig();
        if (session != null && !TextUtils.isEmpty(session.value)) {
            Logger.log(decode(204, 226, 5315) + session.value);
            return session.value;
        }
        if (this.listCache != null) {
            SimpleParams current = this.listCache.findCurrentEntry();
            // findCurrentEntry can return an empty pair when nothing matches, so the empty-name
            // check is needed here as well as the null check.
            if (current != null && !TextUtils.isEmpty(current.secondValue)) {
                Logger.log(decode(226, 254, 7371) + current.secondValue);
                return current.secondValue;
            }
        }
        if (this.entryCache != null) {
            SimpleParams guestEntry = this.entryCache.deleteAll();
            if (guestEntry != null && !TextUtils.isEmpty(guestEntry.secondValue)) {
                Logger.log(decode(254, 281, 3658) + guestEntry.secondValue);
                return guestEntry.secondValue;
            }
        }
        return null;
    }

    public Flags getProfile() {
        return primaryCache.loadUser();
    }
}
