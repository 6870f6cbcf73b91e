/*
 * Keeps two encrypted, hex-encoded preference values for a game id. One is a single ExpiringParams
 * login record; the other is a NestedParams history of MapParams entries keyed by type. saveRecord
 * always overwrites the login record. updateRecord rewrites it only when token, uid and secret
 * match the stored ones, keeping the old expiresAt and refreshing currentTime. updateEntry does a
 * read-modify-write on the history, replacing, removing or appending by type before saving it
 * whole, and matchesRecord scans that same history.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.cache.model.ExpiringParams;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.MapParams;
import com.netease.mpay.cache.model.NestedParams;
import com.netease.mpay.widget.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryCache extends BaseCache {

    public HistoryCache(Context context, String gameId) {
        super(context, gameId);
    }

    /**
     * Serializes, encrypts, hex-encodes, then writes the string with an integer flag of 1 in one
     * edit2 action, the same form saveHistory uses.
     */
    private void saveLoginRecord(final ExpiringParams record) {
        Logger.log(decodeString(0,14,6773), new Object[]{record});
        edit2(new PrefsStore.EditorAction() {
            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.putInt(decodeString(0,7,1165), 1);
                String recordStr = CommonUtils.bytesToHex(encrypt(record.toBytes()));
                editor.putString(decodeString(7,17,2565), recordStr);
            }

            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{1275, 1256, 1279, 1278, 1252, 1250, 1251, 2666, 2667,
                    2665, 2668, 2667, 2656, 2641, 2668, 2664, 2656};
        });

    }

    private void saveHistory(final NestedParams history) {
        Logger.log(decodeString(14,27,6598), new Object[]{history});
        edit2(new PrefsStore.EditorAction() {
            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.putInt(decodeString(0,7,5331), 1);
                String historyStr = CommonUtils.bytesToHex(encrypt(history.toBytes()));
                editor.putString(decodeString(7,16,163), historyStr);
            }

            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{5285, 5302, 5281, 5280, 5306, 5308, 5309, 209, 204,
                    207, 198, 240, 215, 204, 209, 198};
        });
    }

    /**
     * Returns whatever ModelLoader.load produces for the 9-character key. Callers here still check
     * both the result and its entries list for null.
     */
    private NestedParams loadHistory() {
        NestedParams record = (NestedParams) new ModelLoader() {
            @Override
            public NestedParams create(LoadArgs arg) {
                return new NestedParams();
            }

        }.load(context, gameId, resolveFileName(decodeString(27,36,5309)), null, false);
        return record;
    }

    public ExpiringParams loadRecord() {
        ExpiringParams record = (ExpiringParams) new ModelLoader() {
            @Override
            public ExpiringParams create(LoadArgs arg) {
                return new ExpiringParams();
            }

        }.load(context, gameId, resolveFileName(decodeString(36,46,117)), null, false);
        return record;
    }

    /**
     * expiresAt and currentTime both receive checkTime, so a fresh record starts with the two
     * equal.
     */
    public void saveRecord(String token, String uid, String secret, long checkTime) {
        ExpiringParams record = new ExpiringParams();
        record.token = token;
        record.uid = uid;
        record.secret = secret;
        record.expiresAt = checkTime;
        record.currentTime = checkTime;
        saveLoginRecord(record);

    }

    /**
     * Returns true at the first non-null entry whose matches(type, extras) is true. It returns
     * false when the history, its list or every entry fails. The matching rule itself lives in
     * MapParams.
     */
    public boolean matchesRecord(String type, HashMap<String,String> extras) {
        NestedParams history = loadHistory();
        if (history != null && history.entries != null) {
            for (MapParams h : history.entries) {
                if (h == null) {
                    continue;
                }
                if(h.matches(type, extras)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearRecords() {
        // Removes only one ten-character key. The history is saved under a nine-character key, so
        // history entries and both flags survive this call.
        Logger.log(decodeString(46,61,8135));
        edit2(new PrefsStore.EditorAction() {
            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.remove(decodeString(0,10,6874));
            }

            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{6837, 6836, 6838, 6835, 6836, 6847, 6798, 6835, 6839,
                    6847};
        });
    }

    public void updateEntry(String type, HashMap<String,String> info) {
        // A null type is ignored without loading or saving anything.
        if(type == null) {
            return;
        }
        NestedParams history = loadHistory();
        if(history == null) {
            history = new NestedParams();
        }
        if(history.entries == null) {
            history.entries = new ArrayList<MapParams>();
        }
        MapParams newEntry = new MapParams();
        newEntry.key = type;
        newEntry.extras = info;
        // Only the first entry with an equal key is handled, and the history is saved before
        // returning. For example, with [A, B], updateEntry(B, {x=1}) replaces B in place.
        // updateEntry(B, {}) gives [A], and updateEntry(C, null) still appends C, because an
        // absent type is added even with empty info.
        for(int i = 0; i < history.entries.size(); i++) {
            MapParams entry = history.entries.get(i);
            if(entry != null && type.equals(entry.key)) {
                if(info != null && info.size() >= 1) {
                    history.entries.set(i, newEntry);
                } else{
                    // The loop returns right after this removal, so the shifted indices are never
                    // visited.
                    history.entries.remove(entry);
                }
                saveHistory(history);
                return;
            }
        }
        history.entries.add(newEntry);
        saveHistory(history);
    }

    public boolean updateRecord(String openId, String accessToken, String openId2, long checkTime) {
        ExpiringParams newRecord = new ExpiringParams();
        newRecord.token = openId;
        newRecord.uid = accessToken;
        newRecord.secret = openId2;
        // oldRecord is used with no null check, so this relies on loadRecord returning an object.
        ExpiringParams oldRecord = loadRecord();
        // Any mismatch in the three string fields returns false and writes nothing. For example, a
        // stored token "t1" with openId "t2" gives false.
        if(!CommonUtils.equalsAsStrings(openId, oldRecord.token) ||
                !CommonUtils.equalsAsStrings(accessToken, oldRecord.uid) ||
                !CommonUtils.equalsAsStrings(openId2, oldRecord.secret)) {
            return false;
        }
        // The stored expiry is carried over; only currentTime moves to checkTime.
        newRecord.expiresAt = oldRecord.expiresAt;
        newRecord.currentTime = checkTime;
        saveLoginRecord(newRecord);
        return true;
    }

    static private String decodeString(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
        return new String(array);
    }

    /**
     * Slices are [0,14) and [14,27) for the two save logs, [27,36) for the history key, [36,46)
     * for the record key and [46,61) for the clear log.
     */
    static private short encodedChars[] = new short[]{6662, 6676, 6659, 6672, 6714, 6683, 6681, 6684, 6683, 6672,
            6689, 6684, 6680, 6672, 6581, 6567, 6576, 6563, 6548, 6569, 6570, 6563, 6549, 6578, 6569, 6580, 6563, 5327,
            5330, 5329, 5336, 5358, 5321, 5330, 5327, 5336, 26, 27, 25, 28, 27, 16, 33, 28, 24, 16, 8117, 8098, 8116,
            8098, 8115, 8072, 8105, 8107, 8110, 8105, 8098, 8083, 8110, 8106, 8098};


}
