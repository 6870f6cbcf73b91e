package com.alipay.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.sdk.m.crypto.StringUtils;

/**
 * Key-value storage wrapper using SharedPreferences.
 */
public class KeyValueStore {

    private static short[] xorKeys = {8208, 9376, 9227};

    public String prefsName = "";
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;
    public Context context = null;
    public boolean noTimestamp = false;

    /**
     * Initialize the key-value store.
     *
     * @param context     The application context
     * @param namespace   The namespace (unused)
     * @param prefsName   The SharedPreferences name
     * @param unused      Unused parameter
     * @param noTimestamp Whether to disable timestamp tracking
     */
    public KeyValueStore(Context context, String namespace, String prefsName, boolean unused, boolean noTimestamp) {
        this.noTimestamp = noTimestamp;
        this.prefsName = prefsName;
        this.context = context;
        if (context != null) {
            this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Gets or creates the editor for SharedPreferences.
     */
    private void ensureEditor() {
        if (editor == null && prefs != null) {
            editor = prefs.edit();
        }
    }

    /**
     * Stores a key-value pair.
     */
    public void putValue(String key, String value) {
        if (StringUtils.isEmpty(key) || key.equals(decode(0, 1, 8292))) {
            return;
        }
        ensureEditor();
        if (editor != null) {
            editor.putString(key, value);
        }
    }

    /**
     * Removes a key from the store.
     */
    public void removeValue(String key) {
        if (StringUtils.isEmpty(key) || key.equals(decode(2, 3, 9343))) {
            return;
        }
        ensureEditor();
        if (editor != null) {
            editor.remove(key);
        }
    }

    /**
     * Commits all pending changes.
     */
    public boolean commitChanges() {
        long timestamp = System.currentTimeMillis();
        boolean success = true;

        if (editor != null) {
            if (!noTimestamp && prefs != null) {
                editor.putLong(decode(1, 2, 9428), timestamp);
            }
            if (!editor.commit()) {
                success = false;
            }
        }

        // Refresh SharedPreferences instance
        if (prefs != null && context != null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        return success;
    }

    /**
     * Retrieves a stored value.
     */
    public String getValue(String key) {
        if (prefs != null) {
            String value = prefs.getString(key, "");
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    // Decodes an XOR-masked string from the key table.
    private static String decode(int start, int end, int keyIndex) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (keyIndex ^ xorKeys[start + i]);
        }
        return new String(chars);
    }
}
