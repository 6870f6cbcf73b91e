/*
 * Keeps per-user data in BaseCache preferences: a device label, one account record per login key,
 * an access list, sync state, token state and session state. Each load asks the MemoryCache
 * instance for this cache's name for an entry under an in-memory key. It passes a ConfigLoader
 * whose load reads the stored string and lets ModelLoader rebuild the model from it. Each save runs
 * inside edit2. It puts the object into MemoryCache, writes an integer entry set to 1, and writes
 * the hex text of encrypt(model.toBytes()) under that model's preferences key. A load and
 * its matching save build their keys separately, so the two must be changed together.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.AccessList;
import com.netease.mpay.cache.model.AccountCache;
import com.netease.mpay.cache.model.LabelParams;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.cache.model.SyncState;
import com.netease.mpay.cache.model.TokenState;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.FallbackDeviceIdProvider;

public class UserCache extends BaseCache {

    /**
     * Lookup table for this class's decodeString. Each call reads the slice from offset up to end,
     * so every offset and end used below must stay within the array's length, and the entries must
     * keep their order.
     */
    private static short[] encodedChars = new short[]{9906, 9888, 9911, 9892, 9876, 9907, 9906, 9876, 9861, 9864,
            9861, 9874, 9909, 9902, 9907, 9892, 3689, 3695, 3705, 3694, 3651, 3711, 3705, 3698, 3688, 3705,
            3694, 3651, 3711, 3699, 3698, 3706, 3701, 3707, 2655, 2630, 8616, 1293, 6357, 8498,
            8480, 8503, 8484, 8450, 8494, 8495, 8487, 8488, 8486, 1616, 1602, 1621, 1606, 1654,
            1616, 1606, 1617, 1632, 1606, 1613, 1623, 1606, 1617, 4015, 4029, 4010, 4025, 3977,
            4015, 4025, 4014, 3999, 4025, 4018, 4008, 4025, 4014, 3977, 4012, 4024, 4029, 4008,
            4025, 4914, 4896, 4919, 4900, 4866, 4916, 4914, 4917, 4910, 4908, 4869, 4896, 4917,
            4896, 1812, 1798, 1809, 1794, 1842, 1812, 1794, 1813, 1828, 1794, 1801, 1811, 1794,
            1813, 1842, 1815, 1795, 1798, 1811, 1794, 1812, 3529, 5593, 5595};

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int offset, int end, int key) {
        // The result has end minus offset characters. Each short is XORed with key and narrowed to
        // a char. If end equals offset the result is empty, and if end is below offset the array
        // allocation throws NegativeArraySizeException.
        char[] c = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            c[i] = (char)(encodedChars[offset + i] ^ key);
        }
        return new String(c);
    }


    /**
     * The name passed to BaseCache also selects the MemoryCache instance used by every load and
     * save below.
     */
    public UserCache(Context context, String name) {
        super(context, name);
    }

    /**
     * Returns the device label, generating and saving one the first time none is stored. It
     * returns null only if MemoryCache.load yields a null value.
     */
    public String loadDeviceId(final Context context) {
        final MemoryCache dataManger = MemoryCache.getInstance(name);
        // MemoryCache.load receives an in-memory key and a ConfigLoader. The cast assumes the
        // value it returns is a LabelParams.
        LabelParams labelParams = (LabelParams) dataManger.load(decodeString(38, 39, 6375), new MemoryCache.ConfigLoader() {

            // Inside this anonymous class, this array and its decodeString hide the outer ones, so
            // the readString key below is built from this table.
            private static short[] encodedChars = new short[]{8069, 8066, 8067, 8111, 8069, 8084, 8089, 8084,
                    8111, 8067, 8068, 8095, 8066, 8085};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public Cloneable duplicate() {
                // duplicate delegates to load, so each duplicate is a new read from preferences
                // plus the fallback step, not a copy of an existing object.
                return load();
            }

            public LabelParams load() {
                // The ModelLoader subclass always supplies an empty LabelParams from newInstance. load
                // gets the raw stored text, null load arguments and false.
                LabelParams labelParams = (LabelParams) new ModelLoader() {
                    @Override
                    public Model newInstance(LoadArgs args) {
                        return create(args);
                    }

                    public LabelParams create(LoadArgs args) {
                        return new LabelParams();
                    }
                }.load(UserCache.this.context, name, readString(decodeString(0, 14, 8176)), null, false);

                // Fall back to a generated device id and persist it when none is stored.
                if (TextUtils.isEmpty(labelParams.label)) {

                    // The provider is consulted only when the label is null or empty. A nonempty
                    // stored label is returned as is.
                    FallbackDeviceIdProvider fallback = new FallbackDeviceIdProvider();
                    labelParams.label = fallback.getDeviceId(context);

                    // Only a nonempty generated label is saved. If the provider also returns
                    // nothing, nothing is written, and the next load asks the provider again.
                    if (!TextUtils.isEmpty(labelParams.label)) {
                        saveProfile(labelParams);
                    }
                }

                return labelParams;
            }
        }).value;

        // Guards against a null value from MemoryCache. The label itself can still be empty when
        // neither storage nor the provider had one.
        return (labelParams != null) ? labelParams.label : null;
    }

    /**
     * Called from the loader above while a label is being generated. It logs the profile, then in
     * one edit2 action puts it in memory and writes the integer entry and the encoded payload.
     */
    private void saveProfile(final LabelParams profile) {
        Logger.log(decodeString(0, 16, 9921), profile);
        edit2(new PrefsStore.EditorAction() {

            private static short[] encodedChars = new short[]{4488, 6537, 6554, 6541, 6540, 6550, 6544, 6545,
                    2831, 2824, 2825, 2853, 2831, 2846, 2835, 2846, 2853, 2825, 2830, 2837, 2824, 2847};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                // The in-memory put sits inside onEdit, so it happens together with the preference
                // writes rather than before edit2 is called.
                MemoryCache.getInstance(name).put(decodeString(0, 1, 4538), profile);
                editor.putInt(decodeString(1, 8, 6655), 1);
                // encrypt is applied before hex encoding. The stored text is therefore only
                // readable after hex decoding and then undoing encrypt.
                String content = CommonUtils.bytesToHex(encrypt(profile.toBytes()));
                editor.putString(decodeString(8, 22, 2938), content);
            }
        });
    }

    /**
     * Builds the preferences key for one login's record: a fixed prefix followed by loginKey. Each
     * login gets its own entry, and a null loginKey is appended as the text "null" by string
     * concatenation.
     */
    private String getStorageKey(String loginKey) {
        return decodeString(16, 34, 3612) + loginKey;
    }

    /**
     * Builds the in-memory MemoryCache key for one login: a different fixed prefix followed by
     * loginKey. loadRecord and saveRecord both call it, so the memory entry and the stored entry
     * stay paired.
     */
    private String getLoginKey(String loginKey) {
        return decodeString(34, 36, 2664) + loginKey;
    }

    /**
     * Unlike the other loads, both keys here depend on loginKey. Records for different logins
     * never share a MemoryCache entry or a preferences entry.
     */
    public AccountCache loadRecord(final String loginKey) {
        MemoryCache dataManager = MemoryCache.getInstance(name);
        AccountCache accountCache = (AccountCache) dataManager.load(getLoginKey(loginKey), new MemoryCache.ConfigLoader() {
            @Override
            public Cloneable duplicate() {
                // Each duplicate rereads this login's stored record through load.
                return load();
            }

            public AccountCache load() {
                return (AccountCache) new ModelLoader() {
                    @Override
                    public Model newInstance(LoadArgs args) {
                        return create(args);
                    }

                    public AccountCache create(LoadArgs args) {
                        return new AccountCache();
                    }
                }.load(context, name, readString(getStorageKey(loginKey)), null, false);
            }
        }).value;

        return accountCache;
    }

    /**
     * Overwrites only the entries for this loginKey. Other logins' records are left untouched.
     */
    public void saveRecord(final String loginKey, final AccountCache accountCache) {
        Logger.log(decodeString(97, 118, 1895), accountCache);
        edit2(new PrefsStore.EditorAction() {

            private static short[] encodedChars = new short[]{6661, 6678, 6657, 6656, 6682, 6684, 6685};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                MemoryCache.getInstance(name).put(getLoginKey(loginKey), accountCache);

                // The integer entry's key comes from this action's own seven-entry table. As in
                // every save here, it is written as 1.
                editor.putInt(decodeString(0, 7, 6771), 1);
                // getStorageKey here matches the key loadRecord reads, so a saved record is found
                // again by the same loginKey.
                editor.putString(getStorageKey(loginKey), CommonUtils.bytesToHex(encrypt(accountCache.toBytes())));
            }
        });
    }

    /**
     * Same pattern as loadRecord, with fixed keys and no fallback. The result is whatever ModelLoader
     * builds from the stored text.
     */
    public AccessList loadDeviceInfo() {
        MemoryCache dataManager = MemoryCache.getInstance(name);
        AccessList deviceInfo = (AccessList) dataManager.load(decodeString(119, 121, 5608), new MemoryCache.ConfigLoader() {

            private static short[] encodedChars = new short[]{803, 821, 819, 820, 815, 813, 799, 804, 801, 820,
                    801};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public Cloneable duplicate() {
                return load();
            }

            public AccessList load() {
                return (AccessList) new ModelLoader() {
                    @Override
                    public Model newInstance(LoadArgs args) {
                        return create(args);
                    }

                    public AccessList create(LoadArgs args) {
                        return new AccessList();
                    }
                }.load(context, name, readString(decodeString(0, 11, 832)), null, false);
            }
        }).value;
        return deviceInfo;
    }

    /**
     * Writes the AccessList to memory and to preferences in one edit2 action. The in-memory key
     * comes from this action's table, not from the class table that loadDeviceInfo uses.
     */
    // The access list is the AccessList kept as the device info.
    public AccessList loadAccessList() {
        return loadDeviceInfo();
    }

    public void saveAccessList(AccessList list) {
        saveDeviceInfo(list);
    }

    public void saveDeviceInfo(final AccessList device) {
        Logger.log(decodeString(83, 97, 4929), device);
        edit2(new PrefsStore.EditorAction() {

            private static short[] encodedChars = new short[]{6276, 6278, 4403, 4384, 4407, 4406, 4396, 4394,
                    4395, 552, 574, 568, 575, 548, 550, 532, 559, 554, 575, 554};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                MemoryCache.getInstance(name).put(decodeString(0, 2, 6325), device);
                editor.putInt(decodeString(2, 9, 4421), 1);
                editor.putString(decodeString(9, 20, 587), CommonUtils.bytesToHex(encrypt(device.toBytes())));
            }
        });
    }

    /**
     * Reads the single SyncState with the same MemoryCache and ModelLoader pattern. Nothing is
     * generated when it is missing.
     */
    public SyncState loadConfig() {


        final MemoryCache dataManager = MemoryCache.getInstance(name);
        SyncState syncState = (SyncState) dataManager.load(decodeString(118, 119, 3583), new MemoryCache.ConfigLoader() {

            private static short[] encodedChars = new short[]{7679, 7673, 7663, 7672, 7637, 7657, 7663, 7652,
                    7678, 7663, 7672, 7637, 7679, 7674, 7662, 7659, 7678, 7663};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public Cloneable duplicate() {
                return load();
            }

            public SyncState load() {
                return (SyncState) new ModelLoader() {
                    @Override
                    public Model newInstance(LoadArgs args) {
                        return create(args);
                    }

                    public SyncState create(LoadArgs args) {
                        return new SyncState();
                    }
                }.load(context, name, readString(decodeString(0, 18, 7562)), null, false);
            }
        }).value;


        return syncState;
    }

    /**
     * Logs the state, then puts it in memory and writes the integer entry and the encrypted
     * payload under an eighteen-character key.
     */
    public void saveConfig(final SyncState config) {
        Logger.log(decodeString(63, 83, 4060), config);
        edit2(new PrefsStore.EditorAction() {

            private static short[] encodedChars = new short[]{3386, 4570, 4553, 4574, 4575, 4549, 4547, 4546,
                    2531, 2533, 2547, 2532, 2505, 2549, 2547, 2552, 2530, 2547, 2532, 2505, 2531, 2534, 2546,
                    2551, 2530, 2547};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                MemoryCache.getInstance(name).put(decodeString(0, 1, 3340), config);
                editor.putInt(decodeString(1, 8, 4524), 1);
                editor.putString(decodeString(8, 26, 2454), CommonUtils.bytesToHex(encrypt(config.toBytes())));
            }
        });
    }

    /**
     * Returns the stored token state only when tokenId is nonempty and equals its token field.
     * Otherwise it returns null. This is the only load in this class that passes true as
     * ModelLoader.load's last argument.
     */
    public TokenState loadToken(String tokenId) {

        final MemoryCache dataManager = MemoryCache.getInstance(name);
        TokenState tokenState = (TokenState) dataManager.load(decodeString(37, 38, 1336), new MemoryCache.ConfigLoader() {

            private static short[] encodedChars = new short[]{4866, 4868, 4882, 4869, 4904, 4884, 4882, 4889,
                    4867, 4882, 4869, 4904, 4884, 4888, 4889, 4881, 4894, 4880};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public Cloneable duplicate() {
                return load();
            }

            public TokenState load() {
                return (TokenState) new ModelLoader() {
                    @Override
                    public Model newInstance(LoadArgs args) {
                        return create(args);
                    }

                    public TokenState create(LoadArgs args) {
                        return new TokenState();
                    }
                }.load(context, name, readString(decodeString(0, 18, 4983)), null, true);
            }
        }).value;

        // Order matters: the null check on tokenState comes first, and isEmpty rejects a null
        // tokenId before equals runs. Example: with token "a" stored, tokenId "a" returns the
        // state, while "b", "" or null return null even though a token exists.
        if (tokenState == null || TextUtils.isEmpty(tokenId) || !tokenId.equals(tokenState.token)) {
            return null;
        }

        return tokenState;
    }

    /**
     * Stores the whole TokenState without comparing any id. Filtering by id happens only later, in
     * loadToken.
     */
    public void saveToken(final TokenState token) {
        Logger.log(decodeString(49, 63, 1571), token);

        edit2(new PrefsStore.EditorAction() {

            private static short[] encodedChars = new short[]{4675, 9283, 9296, 9287, 9286, 9308, 9306, 9307,
                    7320, 7326, 7304, 7327, 7346, 7310, 7304, 7299, 7321, 7304, 7327, 7346, 7310, 7298, 7299,
                    7307, 7300, 7306};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                MemoryCache.getInstance(name).put(decodeString(0, 1, 4726), token);
                editor.putInt(decodeString(1, 8, 9269), 1);
                editor.putString(decodeString(8, 26, 7405), CommonUtils.bytesToHex(encrypt(token.toBytes())));
            }
        });
    }

    public SessionState loadSession() {
        final MemoryCache dataManger = MemoryCache.getInstance(name);
        // One-character in-memory key from the class table, paired with a six-character
        // preferences key from this loader's table.
        SessionState sessionState = (SessionState) dataManger.load(decodeString(36, 37, 8601), new MemoryCache.ConfigLoader() {

            private static short[] encodedChars = new short[]{5014, 5018, 5019, 5011, 5020, 5010};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public Cloneable duplicate() {
                // As with the other loaders, duplicate rereads preferences instead of copying.
                return load();
            }

            public SessionState load() {
                return (SessionState) new ModelLoader() {
                    @Override
                    public Model newInstance(LoadArgs args) {
                        return create(args);
                    }

                    public SessionState create(LoadArgs args) {
                        return new SessionState();
                    }
                }.load(context, name, readString(decodeString(0, 6, 5109)), null, false);
            }
        }).value;

        return sessionState;
    }

    /**
     * Logs the session, then puts it in memory and writes the integer entry and the encrypted
     * payload under a six-character key.
     */
    public SessionState loadSessionState() {
        return loadSession();
    }

    public void saveSession(final SessionState session) {
        Logger.log(decodeString(39, 49, 8513), session);
        edit2(new PrefsStore.EditorAction() {

            private static short[] encodedChars = new short[]{4682, 5755, 5736, 5759, 5758, 5732, 5730, 5731, 93,
                    81, 80, 88, 87, 89};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                MemoryCache.getInstance(name).put(decodeString(0, 1, 4731), session);
                editor.putInt(decodeString(1, 8, 5645), 1);
                // The key slice runs from 8 to 14, the last six entries of this action's table.
                editor.putString(decodeString(8, 14, 62), CommonUtils.bytesToHex(encrypt(session.toBytes())));
            }
        });
    }
}
