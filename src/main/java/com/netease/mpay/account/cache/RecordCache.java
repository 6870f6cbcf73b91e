/*
 * Keeps a list of EncryptedParams in a file through FileCache, with at most one entry per
 * username. saveEntry loads the list, or starts an empty one, drops every entry with the same
 * username, appends the new one and saves the whole list. findEntry returns the first entry whose
 * username equals gameId. The constructor calls disableEncryption right after the FileCache setup.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.storage.FileCache;
import com.netease.mpay.cache.model.EncryptedParams;
import com.netease.mpay.cache.model.ItemListParams;
import com.netease.mpay.cache.model.Model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps a list of records in a shared file, one per id.
 */
public class RecordCache extends FileCache {

    protected RecordCache(Context context, String gameId) {
        // The file name is a seven-character decoded string, and the two true flags go straight to
        // FileCache.
        super(context, gameId, decodeString(0,7,4490), true, true);
        disableEncryption();
    }

    protected ItemListParams createRecordList() {
        return new ItemListParams();
    }

    protected void saveEntry(final EncryptedParams entry) {
        // The result of the mount check is ignored here, so saving proceeds either way. findEntry
        // instead returns null when the check reports false.
        isExternalStorageMounted();
        ItemListParams record = (ItemListParams) load(true);
        if (record == null) {
            record = new ItemListParams();
        }
        if (record.items == null) {
            record.items = new ArrayList<EncryptedParams>();
        }
        // Removing through the iterator avoids ConcurrentModificationException. Null items are
        // skipped and kept, and every match is dropped. For example, saving "a" into [a, b, a]
        // gives [b, a].
        Iterator<EncryptedParams> iterator = record.items.iterator();
        while (iterator.hasNext()) {
            EncryptedParams l = iterator.next();
            if(l == null) {
                continue;
            }
            if (TextUtils.equals(l.username, entry.username)) {
                iterator.remove();
            }
        }
        record.items.add(entry);
        save(record);
    }

    protected EncryptedParams findEntry() {
        if (!isExternalStorageMounted()) {
            return null;
        }
        // Returns the first match in list order. Because saveEntry removes old matches and
        // appends, a username appears at most once after any save through it.
        ItemListParams record = (ItemListParams) load(true);
        if (record != null && record.items != null) {
            for (EncryptedParams l : record.items) {
                if(l == null) {
                    continue;
                }
                if (TextUtils.equals(l.username, gameId)) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new empty list model from createRecordList on every call.
     */
    @Override
    protected Model create() {
        return createRecordList();
    }

    static private String decodeString(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
        return new String(array);
    }

    /**
     * The seven entries form the file name used in the constructor.
     */
    static private short encodedChars[] = new short[]{4600, 4587, 4605, 4516, 4594, 4583, 4582};


}
