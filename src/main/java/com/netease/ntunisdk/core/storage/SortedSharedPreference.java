/*
 * Keeps plain string values in a private SharedPreferences file and records their insertion order
 * in a separate entry that holds a JSON array of keys. The constructor reads that array back into
 * keys. Every mutation updates the value and the serialized list in a single Editor before apply,
 * so the two stay in step on disk. Newest keys sit at index 0, which peak and pop read, and most
 * methods lock on this instance around the list.
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.util.ArrayList;

import org.json.JSONArray;

public class SortedSharedPreference implements com.netease.ntunisdk.core.storage.Store {
    private static short[] $ = {2363, 2358, 2354, 2359, -23254, -23257, -23261, -23258, -22192, -22179, -22183, -22180,
            -22270, -20642, -20653, -20649, -20654, -15010, -15021, -15017, -15022, -6876, -6871, -6867, -6872, -6794};
    
    private final SharedPreferences prefs;
    /**
     * Order list, newest first, used by get, getAll, peak and pop; contains asks prefs directly
     * instead.
     */
    private final ArrayList<String> keys = new ArrayList<String>();

    /**
     * 从异或掩码表中解出字符串
     */
    private static String $(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ mask);
        }
        return new String(chars);
    }
    
    public SortedSharedPreference(Context ctx, String name) {
        this.prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        
        String encodedKeys = prefs.getString($(0, 4, 2387), "");
        
        try {
            // An empty or missing list leaves keys empty. A malformed array or a non-string
            // element is printed and stops loading, keeping any keys already added.
            if (TextUtils.isEmpty(encodedKeys)) return;
            
            JSONArray jkeys = new JSONArray(encodedKeys);
            for (int i = 0; i < jkeys.length(); i++) {
                keys.add((String) jkeys.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private String serializeKeys() {
        JSONArray list = new JSONArray(this.keys);
        return list.toString();
    }
    
    @Override
    public boolean clear() {
        // Wipes every entry in the file, including the stored key list.
        synchronized (this) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.clear();
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so the returned true says nothing about the disk write.
            editor.apply();
            
            this.keys.clear();
        }
        
        return true;
    }
    
    @Override
    public boolean contains(String key) {
        return this.prefs.contains(key);
    }
    
    @Override
    public boolean delete(String key) {
        synchronized (this) {
            // A key missing from the ordered list returns false even if prefs still holds it.
            if (!this.keys.contains(key)) return false;
            
            this.keys.remove(key);
            
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove(key);
            editor.putString($(4, 8, -23230), this.serializeKeys());
            editor.apply();
        }
        return true;
    }
    
    @Override
    public String get(String key) {
        synchronized (this) {
            LoggingCore.detail($(8, 13, -22216) + keys.toString());
            // Returns an empty string for a key not in the list.
            return this.keys.contains(key) ? this.prefs.getString(key, "") : "";
        }
    }
    
    @Override
    public ArrayList<String> getAll() {
        synchronized (this) {
            ArrayList<String> values = new ArrayList<String>();
            for (String key : this.keys) {
                String value = this.prefs.getString(key, "");
                // Entries whose stored value is empty or missing are skipped, so the result may be
                // shorter than keys.
                if (TextUtils.isEmpty(value)) continue;
                values.add(value);
            }
            
            return values;
        }
    }
    
    @Override
    public ArrayList<String> getAllKeys() {
        synchronized (this) {
            return new ArrayList<String>(this.keys);
        }
    }
    
    @Override
    public int getSize() {
        // Reads the list size without the lock, unlike the other accessors.
        return this.keys.size();
    }
    
    /**
     * 不提供 UDID
     *
     * @return null
     */
    @Override
    public String getUDID(Context ctx) {
        return null;
    }
    
    @Override
    public String peak() {
        synchronized (this) {
            if (this.keys.isEmpty()) {
                return "";
            }
            
            String key = this.keys.get(0);
            String value = this.prefs.getString(key, "");
            return value;
        }
    }
    
    @Override
    public String pop() {
        synchronized (this) {
            SharedPreferences.Editor editor = this.prefs.edit();
            // The editor is created before the empty check, but nothing is applied when the list
            // is empty.
            if (this.keys.isEmpty()) {
                return "";
            }
            
            // Takes the newest key, then removes its value and rewrites the updated list in one
            // apply.
            String key = this.keys.remove(0);
            String value = this.prefs.getString(key, "");
            editor.remove(key);
            
            editor.putString($(13, 17, -20682), this.serializeKeys());
            editor.apply();
            
            return value;
        }
    }
    
    @Override
    public boolean save(String key, String value) {
        synchronized (this) {
            // A duplicate key is refused with false, so an existing value is never overwritten
            // here; it must be deleted first to be replaced.
            if (this.keys.contains(key)) {
                return false;
            }
            
            this.keys.add(0, key);
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(key, value);
            editor.putString($(17, 21, -15050), this.serializeKeys());
            editor.apply();
            
            LoggingCore.detail($(21, 26, -6836) + keys.toString());
            return true;
        }
    }
}
