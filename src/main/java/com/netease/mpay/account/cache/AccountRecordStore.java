/*
 * Keeps a persistent list of account records plus four selection slots, each pointing at one
 * record through its content field: channel with name, version and expired; token with signature
 * and retryCount; groupId with level; and region with server and priority. Every read goes through
 * loadAccounts. It returns the group held by MemoryCache, or builds one from the stored
 * preference value and upgrades it with normalize. Every change edits that loaded group and ends
 * in save. save stores the group in memory, writes it encrypted to preferences with version 5, and
 * pushes the sorted list to LoginManager.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.Logger;
import com.netease.mpay.LoginManager;
import com.netease.mpay.secure.error.ErrorCodes;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.cache.model.HeaderParams;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.RecordGroup;
import com.netease.mpay.cache.model.SessionParams;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.storage.BaseLocalCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * 记录写账号使用的数据结构及操作
 */
public class AccountRecordStore extends BaseLocalCache {

    // Strings are kept XOR-encoded and decoded on use.
    private static short[] encodedStrings = {116, 119, 127, 113, 118, 6991, 7005, 7002, 7028, 6999, 7007, 6993, 6998,
            8958, 8945, 8944, 8945, 8934, 8946, 8944, 8938, 8940, 8915, 8944, 8952, 8950, 8945, 3032, 3017, 3025, 6586,
            6568, 6575, 6557, 6572, 6580, 856, 855, 854, 855, 832, 852, 854, 844, 842, 873, 856, 832, 8114, 8101, 8109,
            8111, 8118, 8101, 8076, 8111, 8103, 8105, 8110, 5399, 5381, 5394, 5377, 5444, 5416, 5387, 5379, 5389, 5386,
            5431, 5392, 5387, 5398, 5377, 4674, 4691, 4683, 5544, 5562, 5565, 5519, 5566, 5542, 7006, 6993, 6992, 6993,
            6982, 6994, 6992, 6986, 6988, 7023, 7006, 6982, 1847, 1829, 1826, 1804, 1839, 1831, 1833, 1838, 7342, 7329,
            7328, 7329, 7350, 7330, 7328, 7354, 7356, 7299, 7328, 7336, 7334, 7329, 4715, 9419, 9433, 9422, 9437, 9460,
            9431, 9439, 9425, 9430};

    /**
     * XORs each short in the range [start, end) with key to build a string of end - start chars,
     * so end must not pass the array length.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Predicate for filterAccounts: returning true means the record is removed from the group.
     */
    private interface AccountFilter {
        boolean matches(Record record);
    }

    public AccountRecordStore(Context context, String key) {
        super(context, key);
    }

    /**
     * Copies the account's title, content and type into the slot chosen by scene; the four checks
     * are independent, the last slot accepts three scene values, and an unmatched scene or any
     * null argument returns the group unchanged.
     */
    private RecordGroup applyAccountFields(RecordGroup group, Record account, String scene) {
        if (group != null && account != null && scene != null) {
            if (decode(0, 5, 24).equals(scene)) {
                group.name = account.getTitle(true);
                group.channel = account.content;
                group.version = account.type;
                group.expired = account.visible;
            }
            if (decode(5, 13, 6968).equals(scene)) {
                group.signature = account.getTitle(true);
                group.token = account.content;
                group.retryCount = account.type;
            }
            if (decode(13, 27, 8863).equals(scene)) {
                group.groupId = account.content;
                group.level = account.type;
            }

            if (decode(27, 30, 2984).equals(scene) ||
                    decode(30, 36, 6605).equals(scene) ||
                    decode(36, 48, 825).equals(scene)) {
                group.server = account.getTitle(true);
                group.region = account.content;
                group.priority = account.type;
            }
        }

        return group;
    }

    /**
     * Removes matching records and also null entries in place, returning only the non-null ones
     * removed, or null when there are none; when a group is passed the caller must save it, when
     * null is passed the group is loaded and saved here.
     */
    private ArrayList<Record> filterAccounts(RecordGroup account, AccountFilter filter) {
        RecordGroup data = account;
        if (null == account) {
            data = loadAccounts();
        }

        ArrayList<Record> removed = null;

        Iterator<Record> i = data.records.iterator();
        while (i.hasNext()) {
            Record each = i.next();

            // Only non-null, non-matching records survive; null entries fall through to the
            // removal below.
            if (null != each && !filter.matches(each)) {
                continue;
            }

            i.remove();

            if (null != each) {
                if (null == removed) {
                    removed = new ArrayList<Record>();
                }
                removed.add(each);
            }
        }

        // Persist only a group loaded here and only if a real record was dropped; removing just
        // null entries is not saved.
        if (null == account && null != removed && removed.size() > 0) {
            save(data);
        }

        Logger.log(decode(48, 59, 8128), new Object[]{removed});

        return removed;
    }

    /**
     * Matches on content equal to type, plus subtitle when one is given; because filterAccounts
     * removes what matches, the matched records leave the group, and with a null group the
     * shortened list is saved.
     */
    private ArrayList<Record> findAccounts(final String type, final String subtitle, RecordGroup account) {
        ArrayList<Record> records = filterAccounts(account, new AccountFilter() {

            @Override
            public boolean matches(Record record) {
                return TextUtils.equals(record.content, type) &&
                        (TextUtils.isEmpty(subtitle) || TextUtils.equals(subtitle, record.subtitle));
            }
        });
        // Callers always get a list, empty when nothing matched.
        if (null == records) {
            records = new ArrayList<Record>();
        }
        return records;
    }

    /**
     * The in-memory store is written before the sorted list is rebuilt, because getSortedAccounts
     * reads through loadAccounts and so sees the data written here.
     */
    private void save(final RecordGroup data) {
        Logger.log(decode(59, 74, 5476), new Object[]{data});

        // 缓存数据到磁盘
        edit(new PrefsStore.EditorAction() {
            private final short[] encodedStrings = {228, 2587, 2568, 2591, 2590, 2564, 2562, 2563, 355, 358, 371, 358};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                MemoryCache.getInstance(cacheName).store(decode(0, 1, 208), data);
                // Writing version 5 meets normalize's threshold, so data read back later is not
                // upgraded again.
                editor.putInt(decode(1, 8, 2669), 5);
                // The group is serialized, encrypted, then hex-encoded, and the loader
                // reverses those steps.
                editor.putString(decode(8, 12, 263), CommonUtils.bytesToHex(encrypt(data.toBytes())));
            }
        });

        LoginManager.getInstance().updateAccountList(getSortedAccounts(true).records);
    }

    // Upgrades data written by older cache versions, then saves it.
    private void normalize(RecordGroup data, int ver) {
        // Locks on the class, so upgrades from every instance are serialized.
        synchronized (AccountRecordStore.class) {

            // Version 5 and later need no work; loadAccounts defaults a missing version to 5, so
            // data with no stored version is never upgraded.
            if (ver >= 5 || data == null) {
                return;
            }

            // A null name returns before every later step, including the save, so such data stays
            // at its old version.
            if (ver <= 1) {
                if (data.name == null) {
                    return;
                }
                for (Record record : data.records) {
                    if (data.name.equals(record.getKey()) && data.version == record.type) {
                        data.expired = record.visible;
                    }
                }
            }

            // The record whose key equals name and whose type equals version fills the channel
            // slot; records with no title get one derived from their key.
            if (ver <= 3) {
                for (Record account : data.records) {
                    if (account.type == data.version &&
                            !TextUtils.isEmpty(data.name) &&
                            TextUtils.equals(account.getKey(), data.name)) {
                        data.channel = account.content;
                    }

                    if (TextUtils.isEmpty(account.title)) {
                        // Type 7 keeps the raw key as title; every other type gets the key passed
                        // through trimChecksum.
                        account.title = 7 != account.type ?
                                Record.trimChecksum(account.getKey(), account.type) : account.getKey();
                    }

                    if (account != null &&
                            1 == account.type &&
                            TextUtils.isEmpty(HeaderParams.getSessionValue(account))) {
                        HeaderParams.setSessionValue(account, account.getKey());
                    }
                }
            }

            // Keeps only the first record of type 5 and drops later ones; for example types [5, 2,
            // 5] become [5, 2].
            if (ver <= 4) {
                boolean invisible = false;
                Iterator<Record> i = data.records.iterator();
                while (i.hasNext()) {
                    Record each = i.next();
                    if (each != null && 5 == each.type) {
                        if (invisible) {
                            i.remove();
                            continue;
                        }
                        invisible = true;
                    }
                }
            }

            // Saving writes version 5, so each upgrade runs only once per stored group.
            save(data);
        }
    }

    /**
     * The name picks a slot: any of three names selects region, one selects token, one selects
     * groupId; any other name, or a chosen slot that is null, falls to the channel slot.
     */
    private Record findAccountForKey(String name) {
        RecordGroup data = loadAccounts();

        String accountKey;
        if ((TextUtils.equals(name, decode(74, 77, 4658)) ||
                TextUtils.equals(name, decode(77, 83, 5599)) ||
                TextUtils.equals(name, decode(83, 95, 6975))) && data.region != null) {
            accountKey = data.region;
        } else if (TextUtils.equals(name, decode(95, 103, 1856)) && data.token != null) {
            accountKey = data.token;
        } else if (TextUtils.equals(name, decode(103, 117, 7375)) && data.groupId != null) {
            accountKey = data.groupId;
        } else {
            if (data.channel == null) {
                return null;
            }
            Record record = getAccount(data.channel);
            if (record != null) {
                // expired is copied onto the returned record only; nothing is saved here.
                record.visible = data.expired;
            }
            return record;
        }

        return getAccount(accountKey);
    }

    public Record getAccount(String name) {
        return getAccount(name, null);
    }

    /**
     * Linear search by content that returns the first match; passing a group already loaded avoids
     * a second load.
     */
    public Record getRecord(String name) {
        return getAccount(name);
    }

    public Record getAccount(String name, RecordGroup data) {
        if (name == null) {
            return null;
        }
        if (null == data) {
            data = loadAccounts();
        }

        for (Record account : data.records) {
            if (name.equals(account.content)) {
                return account;
            }
        }
        return null;
    }

    public RecordGroup loadAccounts() {
        // MemoryCache returns its held value or runs the loader below, so normalize runs only
        // when the group is built from preferences.
        RecordGroup data = (RecordGroup) MemoryCache.getInstance(cacheName).load(decode(117, 118, 4703), new MemoryCache.ConfigLoader() {
            private final short[] encodedStrings = {8490, 8495, 8506, 8495, 3068, 3055, 3064, 3065, 3043, 3045, 3044};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public RecordGroup load() {
                RecordGroup data = (RecordGroup) new ModelLoader() {
                    @Override
                    public Model newInstance(LoadArgs args) {
                        return new RecordGroup();
                    }
                }.load(context, cacheName, getStoredValue(decode(0, 4, 8526)), null, false);

                // A missing stored version reads as 5, so no upgrade runs.
                normalize(data, getInt(decode(4, 11, 2954), 5));

                return data;
            }
        }).value;

        return data;
    }

    /**
     * Drops records with an empty title, records of type 6, and flagged records unless
     * showInvisible is set; null entries stay.
     */
    public RecordGroup getSortedAccounts(boolean showInvisible) {
        RecordGroup data = loadAccounts();

        Iterator<Record> i = data.records.iterator();
        while (i.hasNext()) {
            Record each = i.next();
            if (null != each && (TextUtils.isEmpty(each.title) ||
                    6 == each.type ||
                    (each.hasFlag() && !showInvisible))) {
                i.remove();
            }
        }

        if (null != data.records) {
            Collections.sort(data.records, new Comparator<Record>() {

                @Override
                public int compare(Record lhs, Record rhs) {
                    // Later timestamps come first; for example timestamps 10 and 20 order as 20,
                    // 10.
                    if (lhs == null || rhs == null) {
                        return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
                    }
                    return lhs.timestamp < rhs.timestamp ? 1 : (lhs.timestamp > rhs.timestamp ? -1 : 0);
                }
            });
        }

        return data;
    }

    /**
     * Returns the records of one type in stored order, without saving.
     */
    public ArrayList<Record> getAccountsByType(int type) {
        RecordGroup data = loadAccounts();

        ArrayList<Record> result = new ArrayList<Record>();
        for (Record account : data.records) {
            if (account.type == type) {
                result.add(account);
            }
        }

        return result;
    }

    public ArrayList<Record> findAccountsByName(String name, String subtitle) {
        return findAccounts(name, subtitle, null);
    }

    /**
     * Turns every record that needs action into a type 17 QR-code entry with its token,
     * visibility, checked flag and json cleared, and re-points any slot naming it to the new type
     * and title. It also resets every state to -1 and saves only if something changed.
     */
    public void markQrcodeChannel(Context context, SessionState forceExpired) {
        RecordGroup data = loadAccounts();

        if (null == data || null == data.records || data.records.size() <= 0) {
            return;
        }

        boolean modify = false;

        for (Record each : data.records) {
            if (null == each) {
                continue;
            }
            if (each.needsAction()) {
                each.subtitle = null;
                each.type = 17;
                each.title = context.getString(R.string.netease_mpay__login_channel_qrcode);
                each.visible = false;
                each.checked = false;
                each.json = null;

                // Slots keep their own copy of type and title, so each slot that points at this
                // record must be updated; the groupId slot stores only a type.
                if (TextUtils.equals(each.content, data.channel)) {
                    data.version = each.type;
                    data.name = each.title;
                }
                if (TextUtils.equals(each.content, data.region)) {
                    data.priority = each.type;
                    data.server = each.title;
                }
                if (TextUtils.equals(each.content, data.token)) {
                    data.retryCount = each.type;
                    data.signature = each.title;
                }
                if (TextUtils.equals(each.content, data.groupId)) {
                    data.level = each.type;
                }

                modify = true;
            }

            if (-1 != each.state) {
                each.state = -1;
                modify = true;
            }
        }

        if (modify) {
            save(data);
        }
    }

    /**
     * Removes the oldest records until at most maxAccountCount remain, but never removes the
     * current account or a record named by a slot, so more than the maximum can remain; a maximum
     * of zero or less, or a null current account, does nothing.
     */
    public void trimAccounts(Record currentAccount, int maxAccountCount) {
        if (maxAccountCount <= 0 || null == currentAccount) {
            return;
        }

        RecordGroup data = loadAccounts();

        // For example 5 records with a maximum of 3 gives 2 to remove.
        int more = data.records.size() - maxAccountCount;
        if (more > 0) {
            if (null != data.records) {
                Collections.sort(data.records, new Comparator<Record>() {

                    @Override
                    public int compare(Record lhs, Record rhs) {
                        if (lhs == null || rhs == null) {
                            return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
                        }
                        return lhs.timestamp < rhs.timestamp ? 1 : (lhs.timestamp > rhs.timestamp ? -1 : 0);
                    }
                });
            }

            // After the newest-first sort the tail holds the oldest records, so the walk starts
            // there.
            ListIterator<Record> i = data.records.listIterator(data.records.size());
            while (i.hasPrevious() && more > 0) {
                Record account = i.previous();
                if (null != account &&
                        !TextUtils.equals(currentAccount.content, account.content) &&
                        !TextUtils.equals(data.channel, account.content) &&
                        !TextUtils.equals(data.region, account.content) &&
                        !TextUtils.equals(data.token, account.content) &&
                        !TextUtils.equals(data.groupId, account.content)) {
                    i.remove();
                    more--;
                }
            }

            // Saves whenever the list was over the limit, even if every record was protected.
            save(data);
        }
    }

    /**
     * Drops records that conflict with the new account: the same redirect type, both needing
     * action, the same expired type with the same token, or the same content. It then appends the
     * account and saves; the slots are updated only when flush is set and the account has a token.
     */
    public void saveAccount(final Record account, String scene, boolean flush) {
        Logger.log(decode(118, 127, 9400), new Object[]{account});

        if (null == account) {
            return;
        }

        RecordGroup data = loadAccounts();

        // 删除无效的旧纪录
        filterAccounts(data, new AccountFilter() {

            // The account's token is read once, when the filter is built, not once per record.
            final String rollbackToken = SessionParams.getToken(account);

            @Override
            public boolean matches(Record record) {
                boolean matchedPartner =
                        record.type == account.type &&
                                ErrorCodes.isRedirectCode(account.type);
                boolean matchedNeedActionChannel = account.needsAction() && record.needsAction();
                boolean matchExpired =
                        account.type == record.type &&
                                ErrorCodes.isSessionExpired(record.type) &&
                                !TextUtils.isEmpty(rollbackToken) &&
                                TextUtils.equals(rollbackToken, SessionParams.getToken(record));
                return matchedPartner || matchedNeedActionChannel || matchExpired || TextUtils.equals(record.content, account.content);
            }
        });

        // 添加当前纪录
        data.records.add(account);

        // applyAccountFields changes the same group object in place and returns it.
        save(account.subtitle == null || !flush ? data : applyAccountFields(data, account, scene));
    }

    /**
     * Sets the region slot directly, without checking that a record with that content exists.
     */
    public void saveLoginState(String channel, String account, int loginType, String loginRegion) {
        RecordGroup data = loadAccounts();

        data.region = channel;
        data.server = loginRegion;
        data.priority = loginType;

        save(data);
    }

    /**
     * Returns null when the record has no token (null subtitle).
     */
    public Record getValidAccount(String name) {
        Record record = findAccountForKey(name);

        return record == null || record.subtitle == null ? null : record;
    }

    /**
     * Clears the token of every record whose content is name and, if token is given, whose token
     * equals it; when several match, the last one's token is returned, and the group is saved only
     * if one was found.
     */
    public String consumeToken(String name, String token) {
        RecordGroup data = loadAccounts();

        String output = null;
        for (Record record : data.records) {
            if (record.content != null &&
                    TextUtils.equals(record.content, name) &&
                    record.subtitle != null &&
                    (token == null || TextUtils.equals(token, record.subtitle))) {
                output = record.subtitle;
                record.subtitle = null;
            }
        }

        if (output != null) {
            save(data);
        }

        return output;
    }

    /**
     * Clears every token and always saves, even for an empty list.
     */
    public void clearTokens() {
        RecordGroup data = loadAccounts();

        Iterator<Record> i = data.records.iterator();
        while (i.hasNext()) {
            i.next().subtitle = null;
        }

        save(data);
    }

    public Record getAccountByKey(String name) {
        return findAccountForKey(name);
    }

    /**
     * saveAccount with flush replaces the stored record by content and, when it has a token, also
     * refreshes the slot for scene.
     */
    public boolean resetAccountFlag(String type, String scene) {
        Record record = getAccount(type);
        if (record == null) {
            return false;
        }

        record.visible = false;
        saveAccount(record, scene, true);

        return true;
    }

    public boolean invalidateAccount(String name, String scene) {
        Record record = getAccount(name);
        if (record == null) {
            return false;
        }

        // With the token cleared, saveAccount saves the record without touching any slot.
        record.subtitle = null;
        record.hasPending = true;
        saveAccount(record, scene, true);

        return true;
    }
}
