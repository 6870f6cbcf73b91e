/*
 * Abstract encrypted key-value store kept in a single file. The constructor derives a directory
 * named by the MD5 hex of the package name, creates it through ExtraFilePath and fixes the file
 * path. save and delete serialize the whole in-memory map to JSON, wrap it with random padding and
 * an MD5 check in encryptData, encrypt it with Crypto.encrypt2 keyed by the UDID, and write it
 * through AutoSyncFile. get falls back to reading and decrypting that file. Subclasses decide
 * through isReady whether save and delete may write at all, and the keys list keeps the most
 * recently saved key first, which peak and pop rely on.
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.others.AppInfo;
import com.netease.ntunisdk.core.security.Crypto;
import com.netease.ntunisdk.core.security.SecurityUtils;
import com.netease.ntunisdk.core.security.UDIDLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * <p>
 * 文件保存
 * 调用接口 Crypto 对数据进行混淆和加密
 * 调用 SecurityUtils 生成 HASH；
 * </p>
 *
 */
public abstract class FileStore implements SecurityApi, Store {
    private static short[] $ = {-15631, -15645, -15628, -15641, -15688, -13302, -13306, -13232, -13241, -13238, -13229,
            -13245, -13284};
    /**
     * Single-element subdirectory array, or null when the package name is empty, in which case the
     * file lands directly in the base directory.
     */
    protected final String[] dirName;
    protected final String filePath;
    /**
     * Keys in order, newest first, while values holds their plaintext strings; in this class both
     * are filled only by save, and by the file's entries that save or delete load first.
     */
    private final ArrayList<String> keys;
    private final HashMap<String, String> values;
    protected String gameId;
    private final String udid;
    private final String storageFile;
    private boolean loaded;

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
    
    public FileStore(Context ctx, String gameId, String filename, boolean isExterior) {
        // dirName
        String packageName = AppInfo.getInstance().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            this.dirName = null;
        } else {
            this.dirName = new String[]{SecurityUtils.hexlify(SecurityUtils.md5(packageName.getBytes()))};
        }
        
        // Verify file path 初始化文件存储路径
        ExtraFilePath.createPath(ctx, this.dirName, isExterior);
        // 通过文件路径信息，获取有效文件名
        this.filePath = ExtraFilePath.getFilename(ctx, this.dirName, filename, isExterior);
        
        this.keys = new ArrayList<String>();
        this.values = new HashMap<String, String>();
        
        this.gameId = gameId;
        // gameId is assigned first because getUDID reads it.
        this.udid = this.getUDID(ctx);
        this.storageFile = this.filePath;
    }
    
    /**
     * 拷贝
     *
     * @param src       源数组
     * @param start     数组中需要拷贝的开始位置
     * @param end       数组中需要停止拷贝的位置+1
     * @param dest      目标数组
     * @param dest_from 目标数组中开始写入的位置
     */
    private static void arrayCopy(byte[] src, int start, int end, byte[] dest, int dest_from) {
        // Copies src[start, end) into dest starting at dest_from, and copies nothing when end <=
        // start; out-of-range indexes throw ArrayIndexOutOfBoundsException.
        if ((end - start) <= 0) return;
        for (int i = start; i < end; i++) {
            dest[i - start + dest_from] = src[i];
        }
    }
    
    @Override
    public boolean clear() {
        this.keys.clear();
        this.values.clear();
        // Removes the backing file as well as the in-memory data, so a later get cannot fall back
        // to old file contents.
        AutoSyncFile.getInstance().deleteFile(this.storageFile);
        return true;
    }
    
    @Override
    public boolean contains(String key) {
        return this.keys.contains(key);
    }
    
    /**
     * <p>
     * 先用 Crypto.decrypt2 解密，再去掉随机填充并校验 MD5
     * <br />{@code data = random(15) + src[0, len/3) + random(17) + src[len/3, len) + random(16) + md5(src)(16)}
     * </p>
     *
     * @param passwd 密钥
     * @param enData 需要解密的{@code byte[]}
     * @return 返回解密后的{@code byte[]}，失败或校验不通过时返回 null
     */
    @Override
    public byte[] decryptData(String passwd, byte[] enData) {
        byte[] preDeData = Crypto.decrypt2(enData, passwd);
        if (preDeData == null) return null;
        
        // Subtracts 64 bytes of overhead (15 + 17 + 16 bytes of padding and a 16-byte MD5); a
        // decrypted buffer of fewer than 64 bytes gives null.
        int len = preDeData.length - 15 - 17 - 16 - 16;
        if (len < 0) return null;
        
        byte[] deData = new byte[len];
        int mid = len / 3;
        
        arrayCopy(preDeData, 15, 15 + mid, deData, 0);
        // Example: a 74-byte buffer gives len 10 and mid 3; bytes 15..17 and 35..41 form the
        // plaintext, and bytes 58..73 hold the digest.
        arrayCopy(preDeData, 15 + 17 + mid, preDeData.length - 16 - 16, deData, mid);
        
        byte[] md5 = new byte[16];
        arrayCopy(preDeData, preDeData.length - 16, preDeData.length, md5, 0);
        
        // A digest mismatch returns null, so a corrupted payload is never returned as data.
        if (!Arrays.equals(md5, SecurityUtils.md5(deData))) {
            return null;
        }
        
        return deData;
    }
    
    @Override
    public boolean delete(String key) {
        if (this.isReady()) {
            this.loadFromFile();
            if (keys.contains(key)) {
                this.keys.remove(key);
                this.values.remove(key);
            }
            
            // The file is overwritten with the whole in-memory map, even when the key was not
            // present.
            JSONObject jdata = new JSONObject(this.values);
            
            String data = jdata.toString();
            
            byte[] Edata = this.encryptData(this.udid, data.getBytes());
            if (null == Edata) return false;
            
            AutoSyncFile.getInstance().writeFile(this.storageFile, Edata);
            return true;
        }
        return false;
    }
    
    /**
     * 在数据中插入随机填充并附加 MD5，再用 Crypto.encrypt2 加密
     * <br />{@code data = random(15) + src[0, len/3) + random(17) + src[len/3, len) + random(16) + md5(src)(16)}
     *
     * @param passwd 密钥
     * @param src    需要加密的{@code byte[]}
     * @return 返回加密后的{@code byte[]}
     */
    @Override
    public byte[] encryptData(String passwd, byte[] src) {
        byte[] md5 = SecurityUtils.md5(src);
        byte[] data = new byte[src.length + 15 + 16 + 17 + 16];
        
        byte[] seed09 = SecurityUtils.random(15);
        byte[] seed10 = SecurityUtils.random(16);
        byte[] seed12 = SecurityUtils.random(17);
        
        // Example: a 10-byte src gives mid 3 and a 74-byte buffer laid out as random 0..14, src
        // 15..17, random 18..34, src 35..41, random 42..57, MD5 58..73.
        int mid = src.length / 3;
        
        arrayCopy(seed09, 0, 15, data, 0);
        arrayCopy(src, 0, mid, data, 15);
        arrayCopy(seed12, 0, 17, data, 15 + mid);
        arrayCopy(src, mid, src.length, data, 15 + mid + 17);
        arrayCopy(seed10, 0, 16, data, src.length + 15 + 17);
        arrayCopy(md5, 0, 16, data, src.length + 15 + 17 + 16);
        
        return Crypto.encrypt2(data, passwd);
    }
    
    @Override
    public String get(String key) {
        // Memory is checked first. Only a key missing from the list triggers a full read and
        // decrypt of the file, which returns null on failure or unparsable JSON, and an empty
        // string from optString when the key is absent.
        if (this.keys.contains(key)) {
            return this.values.get(key);
        } else {
            byte[] raw = this.decryptData(this.udid, AutoSyncFile.getInstance().readFile(this.storageFile));
            if (null == raw) return null;
            String jdata = new String(raw);
            
            String val = null;
            try {
                JSONObject obj = new JSONObject(jdata);
                val = obj.optString(key);
            } catch (Exception e) {
                return null;
            }
            
            return val;
        }
    }
    
    @Override
    public ArrayList<String> getAll() {
        ArrayList<String> vals = new ArrayList<String>();
        
        for (Iterator<String> i = this.keys.iterator(); i.hasNext(); ) {
            String key = i.next();
            String val = this.values.get(key);
            // Keys with an empty value are dropped from the ordering list through the iterator,
            // which avoids ConcurrentModificationException, but they stay in values.
            if (TextUtils.isEmpty(val)) {
                i.remove();
                continue;
            }
            vals.add(val);
        }
        
        return vals;
    }
    
    @Override
    public ArrayList<String> getAllKeys() {
        // The live list is returned, so a caller that modifies it changes this store's ordering.
        return this.keys;
    }
    
    @Override
    public int getSize() {
        return this.keys.size();
    }
    
    /**
     * @return UDID
     */
    @Override
    public String getUDID(Context ctx) {
        return UDIDLib.getUDID(ctx, this.gameId);
    }
    
    protected abstract boolean isReady();
    
    private void loadFromFile() {
        if (this.loaded) return;
        this.loaded = true;
        byte[] raw = this.decryptData(this.udid, AutoSyncFile.getInstance().readFile(this.storageFile));
        if (null == raw) return;
        try {
            JSONObject obj = new JSONObject(new String(raw));
            for (Iterator<String> i = obj.keys(); i.hasNext(); ) {
                String k = i.next();
                if (!this.values.containsKey(k)) {
                    this.keys.add(k);
                    this.values.put(k, obj.optString(k));
                }
            }
        } catch (Exception e) {
        }
    }
    
    @Override
    public String peak() {
        if (this.keys.isEmpty()) {
            return null;
        }
        
        // Index 0 is the most recently saved key.
        String key = this.keys.get(0);
        return this.values.get(key);
    }
    
    @Override
    public String pop() {
        if (this.keys.isEmpty()) {
            return null;
        }
        
        // Removes the key only from memory; the file is not rewritten until the next save or
        // delete.
        String key = this.keys.remove(0);
        return this.values.remove(key);
    }
    
    @Override
    public boolean save(String key, String val) {
        if (this.isReady()) {
            this.loadFromFile();
            // Saving an existing key again moves it to the front instead of adding a duplicate.
            if (this.keys.contains(key)) {
                this.keys.remove(key);
                this.values.remove(key);
            }
            
            this.keys.add(0, key);
            this.values.put(key, val);
            
            JSONObject jdata = new JSONObject(this.values);
            
            String data = jdata.toString();
            
            byte[] Edata = this.encryptData(udid, data.getBytes());
            // When encryption returns null, nothing is written and the in-memory change made above
            // remains.
            if (null == Edata) return false;
            
            LoggingCore.detail($(0, 5, -15742) + $(5, 13, -13274));
            AutoSyncFile.getInstance().writeFile(this.storageFile, Edata);
            
            return true;
        }
        
        return false;
    }
    
}
