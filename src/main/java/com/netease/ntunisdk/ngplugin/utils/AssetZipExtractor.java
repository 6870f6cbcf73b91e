/*
 * Extracts one matching entry from a zip stored in the app's assets into a fixed file name under a
 * target directory, and remembers success in a flag on the shared instance. getInstance hands out
 * that single instance, and unzipFromAssets checks the flag first, so after one successful
 * extraction later calls return true without reopening the asset. The flag is read and written
 * under the instance's own lock.
 */
package com.netease.ntunisdk.ngplugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.dynamic.TextCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetZipExtractor {

    private static short[] ENCODED_KEYS = {8346, 8321, 8341, 8326, 8351, 8387, 8399, 8321, 8334, 8322, 8330, 8405,
            3089, 3101, 3150, 3156, 3143, 3160, 3079, 5688, 5655, 5661, 5643, 5654, 5648, 5661, 5684, 5656, 5655, 5648,
            5663, 5660, 5642, 5645, 5719, 5633, 5652, 5653, 5986, 5995, 5994, 6000, 5930, 6000, 6000, 5986, 9134, 9138,
            9131, 9145, 9143, 9136, 9089, 9144, 9137, 9136, 9130, 9200, 9130, 9130, 9144, 9047, 9046, 9055, 9046, 9031,
            9046, 8979, 9025, 9046, 9024, 9030, 9055, 9031, 8969, 8979};

    // Rebuilds the string stored in ENCODED_KEYS[start, end) by XOR with the given key.
    private static String decode(int start, int end, int i) {
        char[] chars = new char[end - start];
        for (int idx = 0; idx < end - start; idx++) {
            chars[idx] = (char)(ENCODED_KEYS[start + idx] ^ i);
        }
        return new String(chars);
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to
     * threads that skip the synchronized block.
     */
    private static volatile AssetZipExtractor instance;

    public static AssetZipExtractor getInstance() {
        if (instance == null) {
            // The lock is taken on TextCache.class, not on this class, so creation shares that
            // monitor with any code synchronizing on TextCache.
            synchronized (TextCache.class) {
                if (instance == null) {
                    instance = new AssetZipExtractor();
                }
            }
        }

        return instance;
    }

    /**
     * The field is public, so direct reads and writes bypass the synchronized accessors below.
     */
    public boolean extracted = false;
    
    public void setExtracted(boolean flag) {
        synchronized (this) {
            extracted = flag;
        }
    }
    
    public boolean isExtracted() {
        synchronized (this) {
            return extracted;
        }
    }
    
    /**
     * Returns true only when a matching entry was written or an earlier call already succeeded. It
     * returns false when the asset has no matching entry, when an entry name contains the decoded
     * marker, or when anything throws.
     */
    public boolean unzipFromAssets(Context context, String unzipToPath, String zipAssetName) {
        if (isExtracted()) {
            return true;
        }
        ZipInputStream inZip = null;
        try {
            InputStream assetStream = context.getAssets().open(zipAssetName);
            inZip = new ZipInputStream(new BufferedInputStream(assetStream));
            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                PluginLogger.detail(decode(0, 12, 8431) + szName + decode(12, 19, 3133) + zipEntry.getSize());
                // The marker check runs before the directory and suffix filters, so a marker entry
                // anywhere ahead of the match aborts the whole extraction with false.
                if (szName.contains(decode(19, 38, 5753))) {
                    return false;
                }

                if (zipEntry.isDirectory()) {
                    continue;
                }

                if (TextUtils.isEmpty(szName)) {
                    continue;
                }
                if (!szName.endsWith(decode(38, 46, 5892))) {
                    continue;
                }

                // Every matching entry is written under the same decoded file name, whatever its
                // own name, and any file already there is deleted first.
                File newFile = new File(unzipToPath, decode(46, 61, 9182));
                if (newFile.exists()) {
                    boolean del = newFile.delete();
                    PluginLogger.detail(decode(61, 76, 9011) + del);
                }
                byte[] buffer = new byte[1024];
                int size;
                OutputStream outputStream = new FileOutputStream(newFile);
                try {
                    // Reads from the ZipInputStream stop at the end of the current entry rather
                    // than the archive, so only this entry's bytes are copied, in 1024-byte chunks.
                    while ((size = inZip.read(buffer, 0, 1024)) > 0) {
                        outputStream.write(buffer, 0, size);
                    }

                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                // The flag is set only after the file is fully written, and the method returns on
                // the first match, so later matching entries are never extracted.
                setExtracted(true);
                return true;
            }

        } catch (Exception e) {
            return false;
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;

    }
}
