/*
 * Supplies two device-bound strings for a game id, each backed by a different store and requested
 * from MemoryCache under its own two-character key. loadAccountName reads an EncryptedParams from
 * EntryCache, and loadDeviceName reads one from RecordCache. When the stored record is missing or
 * has an empty password, a new record is built from DeviceIdProvider's device id, written back and
 * returned. Both methods hand back the password field of the chosen record. Whether the loader
 * runs again on later calls depends on MemoryCache.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.BaseStore;
import com.netease.mpay.cache.model.EncryptedParams;
import com.netease.mpay.exception.ServiceException;
import com.netease.mpay.widget.DeviceIdProvider;

public class DeviceCache extends BaseStore {

    /**
     * recordStore is the file-backed list and entryStore is the preference-backed single entry.
     * Both are constructed with the same id as this object.
     */
    private RecordCache recordStore;
    private EntryCache entryStore;

    public DeviceCache(Context context, String id) {
        super(context, id);
        this.recordStore = new RecordCache(context, id);
        this.entryStore = new EntryCache(context, id);
    }

    /**
     * username is the given name and password is the device id. The callers here pass gameId,
     * which is also the username RecordCache.findEntry searches for, so a record saved this way
     * can be found again.
     */
    public static EncryptedParams createRecord(Context context, String username) {
        EncryptedParams record = new EncryptedParams();
        record.username = username;
        record.password = DeviceIdProvider.getDeviceId(context);
        return record;
    }

    /**
     * Only a non-null record with a non-empty password counts as usable; username is not checked.
     */
    private boolean isValid(EncryptedParams record) {
        return record != null && !TextUtils.isEmpty(record.password);
    }

    public String loadAccountName() {
        // Uses .value and then record.password with no null check, so this relies on get yielding
        // a non-null value. The loader itself never returns null: it falls back to creating and
        // storing a record.
        EncryptedParams record = (EncryptedParams) MemoryCache.getInstance(gameId).get(decodeString(0,2,6443), new MemoryCache.ConfigLoader() {
            public EncryptedParams loadOrCreate() {
                EncryptedParams entry = entryStore.loadEntry();
                if(isValid(entry)) {
                    return entry;
                }
                // The log line is assembled from two inner slices placed around gameId.
                Logger.log(decodeString(0,39,2098) + gameId + decodeString(39,45,597));
                entry = createRecord(context, gameId);
                entryStore.storeEntry(entry);
                return entry;
            }

            @Override
            public Cloneable load() {
                return loadOrCreate();
            }

            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{2162, 2162, 2162, 2162, 2162, 2066, 2129, 2112, 2135,
                    2131, 2118, 2135, 2066, 2140, 2135, 2117, 2066, 2146, 2112, 2135, 2132, 2135, 2112, 2135, 2140,
                    2129, 2135, 2145, 2118, 2141, 2112, 2135, 2169, 2135, 2123, 2066, 2141, 2132, 2066, 629, 533, 533,
                    533, 533, 533};
        }).value;
        return record.password;
    }

    public String loadDeviceName() {
        // Unlike loadAccountName, this path tolerates a null value and returns null. The loader
        // returns null only after catching a ServiceException.
        MemoryCache.Result result = MemoryCache.getInstance(gameId).get(decodeString(2,4,6228), new MemoryCache.ConfigLoader() {
            public EncryptedParams loadOrCreate() {
                try {
                    // makes the checked exception reachable for the catch below
                    if (false) {
                        throw (ServiceException) null;
                    }
                    // findEntry returns null when external storage is not reported as mounted. In
                    // that case a new record is created and saveEntry is still called.
                    EncryptedParams record = recordStore.findEntry();
                    if (isValid(record)) {
                        return record;
                    }
                    Logger.log(decodeString(0,36,8619) + gameId + decodeString(36,42,277));
                    record = createRecord(context, gameId);
                    recordStore.saveEntry(record);
                    return record;
                } catch (ServiceException e) {
                    Logger.log(e);
                }
                return null;
            }

            @Override
            public Cloneable load() {
                return loadOrCreate();
            }

            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{8683, 8683, 8683, 8683, 8683, 8587, 8648, 8665, 8654,
                    8650, 8671, 8654, 8587, 8645, 8654, 8668, 8587, 8686, 8659, 8671, 8685, 8642, 8647, 8654, 8696,
                    8671, 8644, 8665, 8654, 8672, 8654, 8658, 8587, 8644, 8653, 8587, 309, 341, 341, 341, 341, 341};
        });
        // When the loader produced nothing, null is returned instead of a password.
        if (result.value != null) {
            return ((EncryptedParams) result.value).password;
        }
        return null;
    }

    /**
     * The four-entry outer table gives the two cache keys. [0,2) is used by loadAccountName and
     * [2,4) by loadDeviceName, each with its own XOR key.
     */
    static private String decodeString(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
        return new String(array);
    }

    static private short encodedChars[] = new short[]{6426, 6426, 6245, 6246};


}
