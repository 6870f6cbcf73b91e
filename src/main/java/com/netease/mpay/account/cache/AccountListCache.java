/*
 * Keeps a list of (account key, name) pairs in a FileCache that is used only while external
 * storage is mounted. addEntry replaces any pair with the same key and appends the new one.
 * findCurrentEntry looks up this account's pair and saves it again through addEntry.
 * removeCurrentEntry deletes that pair. Load failures are logged, and the list is then treated as
 * missing.
 */
package com.netease.mpay.account.cache;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.FileCache;
import com.netease.mpay.cache.model.ItemList;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.cache.model.SimpleParams;
import com.netease.mpay.exception.ServiceException;

import java.util.ArrayList;

public class AccountListCache extends FileCache {
    private static short[] STRINGS = {1800, 1796, 1797, 1805, 1794, 1804, 1861, 1811, 1798, 1799, 7297, 7299, 7314, 7335,
            7318, 7318, 7333, 7305, 7304, 7296, 7311, 7297};

    // Decodes an XOR-masked string from STRINGS.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    public AccountListCache(Context context, String accountName) {
        // The file name comes from the table; the two boolean flags are passed to FileCache
        // unchanged.
        super(context, accountName, decode(0, 10, 1899), true, true);
    }

    /**
     * Supplies a new empty ItemList, which create returns as the model template for load.
     */
    protected ItemList getKeyName() {
        return new ItemList();
    }

    @Override
    protected Model create() {
        return getKeyName();
    }

    public void addEntry(SimpleParams entry) {
        // When external storage is not mounted, nothing is written and no error is reported.
        if (!isExternalStorageMounted())
            return;
        try {
            ItemList list = (ItemList)load(true);
            if (list != null && list.items != null) {
                // The loop breaks right after removing an item, so the for-each never advances
                // over the modified list.
                for (SimpleParams i : list.items)
                {
                    if (i.firstValue.equals(entry.firstValue))
                    {
                        list.items.remove(i);
                        break;
                    }
                }
            } else {
                list = new ItemList();
                list.items = new ArrayList<SimpleParams>();
            }
            // The new pair always goes to the end; for example [(a,x),(b,y)] plus (a,z) becomes
            // [(b,y),(a,z)].
            list.items.add(entry);
            save(list);
        } catch (ServiceException e) {
            Logger.log(e);
        }
    }

    /**
     * Returns null only when storage is unmounted or no list loads; a loaded list with no match
     * yields an empty SimpleParams.
     */
    public SimpleParams findCurrentEntry() {
        if (!isExternalStorageMounted())
            return null;

        ItemList list = null;
        try {
            list = (ItemList)load(true);
        } catch (ServiceException e) {
            Logger.log(e);
            list = null;
        }

        SimpleParams entry = null;
        if (list != null && list.items != null) {
            entry = new SimpleParams();
            for (SimpleParams i : list.items)
            {
                if (i.firstValue.equals(accountName))
                {
                    entry = new SimpleParams();
                    entry.secondValue = i.secondValue;
                    entry.firstValue = i.firstValue;
                    // Saving the matched pair again moves it to the end of the stored list.
                    addEntry(i);
                }
            }
            Logger.log(decode(10, 22, 7398), new Object[] {
                    entry
            });
        }
        return entry;
    }

    public void removeCurrentEntry() {
        if (!isExternalStorageMounted())
            return;
        try {
            ItemList list = (ItemList)load(true);
            if (list != null && list.items != null) {
                for (SimpleParams i : list.items)
                {
                    if (i.firstValue.equals(accountName))
                    {
                        list.items.remove(i);
                        // The list is saved only when a matching pair was removed; if nothing
                        // matches, the file is left unwritten.
                        save(list);
                        break;
                    }
                }
            }
        } catch (ServiceException e) {
            Logger.log(e);
        }
    }
}
