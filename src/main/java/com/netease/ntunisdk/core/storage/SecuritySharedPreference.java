/*
 * Applies the same encrypt-then-hex wrapping as DefaultPreference, but over a
 * SortedSharedPreference and without its empty-input checks. The preference file name is a fixed
 * prefix plus the MD5 hex of supra plus candy. candy also serves as the gameId for the UDID that
 * keys Encipher. Values pass through Encipher.rawDumpData and encryptData before store.save, and
 * back through unhexlify, decryptData and rawLoadData on every read.
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.security.Encipher;
import com.netease.ntunisdk.core.security.SecurityUtils;
import com.netease.ntunisdk.core.security.UDIDLib;

import java.util.ArrayList;

public class SecuritySharedPreference implements SecurityApi, Store {
    private static short[] $ = {4608, 4609, 4623, 4614, 4672, 4617, 4623, 4611, 4619, 4672, -29419, -29417, -29434,
            -29368, -24811, -24757, -24740, -24758, -24756, -24747, -24755, -24829, -11682, -11700, -11685, -11704,
            -11753, -12893, -12807, -12818, -12829, -12806, -12822, -12875};
    private final Store store;
    protected String gameId;
    
    private final String udid;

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
    
    public SecuritySharedPreference(Context ctx, String candy, String supra) {
        // supra is hashed so that any text yields a valid file name, and the same candy and supra
        // always reopen the same file.
        this.store = new SortedSharedPreference(ctx,
                        $(0, 10, 4718) + SecurityUtils.hexlify(SecurityUtils.md5(supra.getBytes())) + candy);
        this.gameId = candy;
        // Must follow the gameId assignment, since getUDID reads it.
        this.udid = getUDID(ctx);
    }
    
    private String decryptValue(String secureData) {
        byte[] raw = decryptData(udid, SecurityUtils.unhexlify(secureData));
        if (raw == null) return null;
        return (String) Encipher.rawLoadData(raw);
    }
    
    @Override
    public boolean clear() {
        return store.clear();
    }
    
    @Override
    public boolean contains(String key) {
        return store.contains(key);
    }
    
    @Override
    public final byte[] decryptData(String udid, byte[] data) {
        return Encipher.decryptData(data, udid);
    }
    
    @Override
    public boolean delete(String key) {
        // Deletion goes straight to the store, which returns false for a key absent from its
        // ordered list.
        return store.delete(key);
    }
    
    @Override
    public final byte[] encryptData(String udid, byte[] data) {
        return Encipher.encryptData(data, udid);
    }
    
    @Override
    public String get(String key) {
        // A missing key comes back from the sorted store as an empty string and is still passed to
        // decryptValue.
        String result = decryptValue(store.get(key));
        LoggingCore.detail($(10, 14, -29326) + key + $(14, 22, -24775));
        return result;
    }
    
    @Override
    public ArrayList<String> getAll() {
        ArrayList<String> source = store.getAll();
        ArrayList<String> result = new ArrayList<String>();
        // Empty entries are skipped, while entries that fail to decrypt appear as null.
        for (String item : source) {
            if (TextUtils.isEmpty(item)) continue;
            String decodedItem = decryptValue(item);
            result.add(decodedItem);
        }
        return result;
    }
    
    @Override
    public String peak() {
        return decryptValue(store.peak());
    }
    
    @Override
    public String pop() {
        return decryptValue(store.pop());
    }
    
    @Override
    public ArrayList<String> getAllKeys() {
        return store.getAllKeys();
    }
    
    @Override
    public int getSize() {
        return store.getSize();
    }
    
    /**
     * @return UDID
     */
    @Override
    public String getUDID(Context ctx) {
        return UDIDLib.getUDID(ctx, gameId);
    }
    
    @Override
    public boolean save(String key, String value) {
        LoggingCore.detail($(22, 27, -11731) + key + $(27, 34, -12913));
        // There are no empty checks here. Because SortedSharedPreference.save refuses an existing
        // key, saving again under that key returns false and keeps the old value.
        byte[] encryptValue = encryptData(udid, Encipher.rawDumpData(value));
        String secureData = SecurityUtils.hexlify(encryptValue);
        return store.save(key, secureData);
    }
}
