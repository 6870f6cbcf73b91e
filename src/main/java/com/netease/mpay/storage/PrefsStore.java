/*
 * Keeps one SharedPreferences file per key, named by a string resource plus the hex
 * digest of the subKey. getPrefs opens that file on first use and caches it in prefs. Subclasses
 * read values with readInt and readString, and write by passing an EditorAction to edit2, which
 * runs the edits and then saves them. migratePrefsFile is a static helper that moves an older file
 * named by tempKey over to the digest-based name. encrypt hands the bytes to SecureUtils with the
 * inherited context and key.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.secure.SecureUtils;
import com.netease.mpay.widget.CommonUtils;

import java.io.File;

public abstract class PrefsStore extends BaseStore {
    
    private static short[] encoded = {
        3020,2960,2955,2946,2961,2950,2951,3004,2963,2961,2950,2949,2960,3020,5281,5367,5346,5347
    };
    
    // Decodes an XOR-obfuscated string from the table above.
    private static String decode(int i, int j, int k) {
        char ac[] = new char[j - i];
        for (int l = 0; l < j - i; l++)
            ac[l] = (char) (encoded[i + l] ^ k);
        return new String(ac);
    }

    public interface EditorAction {
        public void onEdit(SharedPreferences.Editor editor);
    }

    private SharedPreferences prefs;
    private final int nameResId;

    protected PrefsStore(Context context, String subKey, int nameResId) {
        super(context, subKey);
        this.nameResId = nameResId;
    }

    /**
     * The digest is deterministic, so the same context, subKey and nameResId always give the same
     * name; migratePrefsFile and getPrefs both depend on this to point at the same file.
     */
    private static String buildPrefsName(Context context, String subKey, int nameResId) {
        return context.getString(nameResId) + CommonUtils.bytesToHex(CommonUtils.digestBytes(subKey.getBytes()));
    }

    /**
     * The directory is the parent of the files dir plus a decoded suffix. If building it throws
     * NullPointerException, the error is logged and the migration ends without changes. The
     * decoded suffix is added to both names, so old and new files differ only in their base name.
     */
    protected static void migratePrefsFile(Context context, String subKey, int nameResId, String tempKey) {
        String prefsFileDir = null;
        try {
            prefsFileDir = context.getFilesDir().getParent() + decode(0,14,3043);
        } catch (NullPointerException e) {
            Logger.log(e);
            return;
        }
        File prefsFileOld = new File(prefsFileDir + tempKey + decode(14,18,5263));
        File prefsFileNew = new File(prefsFileDir + buildPrefsName(context, subKey, nameResId) + decode(14,18,5263) );
        // The rename happens only when the old file exists and the new one does not, so data
        // already stored under the new name is never overwritten; the rename result is ignored.
        if (prefsFileOld.exists() && !prefsFileNew.exists()) {
            prefsFileOld.renameTo(prefsFileNew);
        }
    }

    protected int readInt(String key, int defVal) {
        return getPrefs().getInt(key, defVal);
    }

    /**
     * The edits are saved only after the action returns. apply does not block the main thread,
     * while commit finishes writing before it returns on other threads. Any throwable is logged
     * and swallowed, so the caller gets no sign of failure.
     */
    protected void edit2(EditorAction action) {
        SharedPreferences.Editor editor = getPrefs().edit();
        action.onEdit(editor);
        try {
            if (CommonUtils.isMainThread()) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Throwable e) {
            Logger.log(e);
        }
    }
    
    protected void edit(EditorAction action) {
        edit2(action);
    }

    public byte[] encrypt(byte[] bytes) {
        return SecureUtils.encrypt(bytes, context, key);
    }

    /**
     * The file is named from the inherited key field. The lazy open is not synchronized.
     */
    protected SharedPreferences getPrefs() {
        if (prefs == null) {
             prefs = context.getSharedPreferences(buildPrefsName(context, key, nameResId), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * A missing key gives an empty string, never null.
     */
    protected String readString(String key) {
        return getPrefs().getString(key,"");
    }
}
