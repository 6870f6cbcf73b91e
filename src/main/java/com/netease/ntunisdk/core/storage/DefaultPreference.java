/*
 * Wraps another Store so that every value is encrypted before it reaches disk and decrypted on the
 * way out. save turns the string into bytes with Encipher.rawDumpData, encrypts them with Encipher
 * keyed by this device's UDID, hex-encodes the result and hands it to a SinglePreference. get,
 * getAll, peak and pop reverse those steps through decryptValue. Keys, sizes and deletion pass
 * straight through unencrypted. The UDID is fetched once in the constructor, so stored values only
 * decrypt while UDIDLib keeps returning the same UDID.
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.security.Encipher;
import com.netease.ntunisdk.core.security.SecurityUtils;
import com.netease.ntunisdk.core.security.UDIDLib;

import java.util.ArrayList;

/**
 * 加/解密方式采用Encipher.decryptData/encryptData
 * 保存/读取UDID方式采用 UDIDLib.getUDID
 */
public class DefaultPreference implements SecurityApi, Store {
    private static short[] $ = {8824, 8825, 8823, 8830, 8777, 8817, 8823, 8827, 8819, 8777, -24995, -24993, -25010,
            -25088, -26599, -26553, -26544, -26554, -26560, -26535, -26559, -26609, -9695, -9677, -9692, -9673, -9624,
            -8026, -7940, -7957, -7962, -7937, -7953, -8016};
    private final Store store;
    protected String gameId;

    private final String udid;

    /**
     * 从异或掩码表中解出字符串
     */
    private static String $(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each short is XOR-ed with the mask and truncated to a 16-bit char, so the same range
            // decodes differently under a different mask.
            chars[index] = (char) ($[start + index] ^ mask);
        }
        return new String(chars);
    }
    
    /**
     * 初始化一个预选项对象，用来保存想要安全存储的数据，键值对保存，key对应value
     *
     * @param ctx      application context
     * @param appKey   gameId
     * @param fileName 配置文件名后缀
     */
    public DefaultPreference(Context ctx, String appKey, String fileName) {
        // 文件名的 MD5
        String md5 = SecurityUtils.hexlify(SecurityUtils.md5(fileName.getBytes()));

        //前缀+文件名MD5+gameId
        this.store = new SinglePreference(ctx, $(0, 10, 8726) + md5 + appKey, appKey);

        // gameId must be set before getUDID runs on the next line, because getUDID passes it to
        // UDIDLib.
        this.gameId = appKey;
        udid = getUDID(ctx);
    }
    
    /**
     * 解密数据
     *
     * @param secureData 需要解密的数据
     * @return 解密后的明文
     */
    private String decryptValue(String secureData) {
        // Hex text goes back to bytes and is decrypted with the cached UDID; a null from
        // decryption becomes a null result rather than an exception.
        byte[] raw = decryptData(udid, SecurityUtils.unhexlify(secureData));
        if (raw == null) return null;
        return (String) Encipher.rawLoadData(raw);
    }
    
    @Override
    public boolean clear() {
        return this.store.clear();
    }
    
    @Override
    public boolean contains(String key) {
        return this.store.contains(key);
    }
    
    @Override
    public final byte[] decryptData(String udid, byte[] data) {
        return Encipher.decryptData(data, udid);
    }
    
    @Override
    public boolean delete(String key) {
        if (TextUtils.isEmpty(key)) return false;
        return this.store.delete(key);
    }
    
    @Override
    public final byte[] encryptData(String udid, byte[] data) {
        return Encipher.encryptData(data, udid);
    }
    
    @Override
    public String get(String key) {
        // A null or empty key returns an empty string without touching the store, whereas a failed
        // decryption returns null.
        if (TextUtils.isEmpty(key)) return "";
        String result = decryptValue(store.get(key));
        LoggingCore.detail($(10, 14, -25030) + key + $(14, 22, -26571));
        return result;
    }
    
    @Override
    public ArrayList<String> getAll() {
        ArrayList<String> source = this.store.getAll();
        ArrayList<String> result = new ArrayList<String>();
        // Empty stored entries are skipped, but an entry that fails to decrypt is still added as
        // null, so the result may hold nulls.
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
        return this.store.getAllKeys();
    }
    
    @Override
    public int getSize() {
        return this.store.getSize();
    }
    
    /**
     * @return UDID
     */
    @Override
    public String getUDID(Context ctx) {
        return UDIDLib.getUDID(ctx, this.gameId);
    }
    
    @Override
    public boolean save(String key, String value) {
        LoggingCore.detail($(22, 27, -9646) + key + $(27, 34, -8054));
        // An empty key or value returns false and nothing is written, although the log line above
        // has already run for it.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return false;
        byte[] encryptValue = encryptData(udid, Encipher.rawDumpData(value));
        String secureData = SecurityUtils.hexlify(encryptValue);
        return this.store.save(key, secureData);
    }
}
