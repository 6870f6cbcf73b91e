/*
 * Saves a Model as a file on storage, optionally encrypted with a device-derived key and
 * optionally mirrored to a second location. save turns the model into bytes, encrypts them when
 * cryptoEnabled is set, and writes them with writeBytes. load reads with readBytes, decrypts by
 * trying several keys in turn, and decodes through a ModelLoader whose newInstance calls the
 * subclass's create. The secure flag chooses the key source, and it is also passed as the external
 * flag for the primary path and the permission check. disableEncryption affects only the load and
 * save calls that come after it.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.account.cache.DeviceCache;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.exception.ServiceException;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

public abstract class FileCache<T extends Model> extends ContextCache {
    
    private static short[] encoded = {
        441,438,444,426,439,433,444,502,424,445,426,437,433,427,427,433,439,438,502,399,394,401,396,413,391,413,384,396,413,394,406,409,404,391,395,396,407,394,409,415,413,7852,7854,7860,7855,7861,7844,7845,1876,1878,1863,1888,1863,1884,1857,1878,1811,1877,1857,1884,1886,1811,1910,1867,1863,1919,1878,1876,1874,1872,1866,5684,5670,5681,5666,5652,5683,5672,5685,5666,5735,5683,5672,5735,5634,5695,5683,5643,5666,5664,5670,5668,5694,3473,3472,3478,3463,3468,3461,3457,3541,3472,3469,3457,3541,3473,3476,3457,3476,3541,3458,3484,3457,3485,3541,3474,3481,3482,3479,3476,3481,3541,3462,3457,3482,3463,3472,3541,3486,3472,3468,8619,8627,8632,8635,8630,8629,8632,8619
    };
    // Decodes an XOR-obfuscated string from the table above.
    private static String decode(int i, int j, int k) {
    	char ac[] = new char[j - i];
    	for (int l = 0; l < j - i; l++)
    		ac[l] = (char) (encoded[i + l] ^ k);
    	return new String(ac);
    }

    /**
     * Holds one element, a digest of the package name, which adds a per-package subdirectory; it
     * is null when the name could not be read.
     */
    private String[] packageTag;
    private boolean secure;
    private String fileName;
    /**
     * When set, writes also go to a copy without the package tag, and reads fall back to that
     * copy.
     */
    private boolean mirror;
    /**
     * Always true, so mirror copies always sit under the external storage root.
     */
    private final boolean external = true;
    /**
     * Set to true in the constructor; only disableEncryption clears it.
     */
    private boolean cryptoEnabled;
    
    public FileCache(Context context,String key,String fileName,boolean mirror,boolean secure) {
        super(context,key);
        this.fileName = fileName;
        this.mirror = mirror;
        this.secure = secure;
        this.cryptoEnabled = true;

        String packageName = null;
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Throwable e) {
            Logger.log(e);
        }
        // If the package lookup threw or gave an empty name, packageTag is null and files go into
        // the untagged directory.
        if (TextUtils.isEmpty(packageName)) {
            this.packageTag = null;
        } else {
            this.packageTag = new String[] { CommonUtils.bytesToHex(CommonUtils.digestBytes(packageName.getBytes())) };
        }
    }
    
    /**
     * Secure mode uses the device name loaded by DeviceCache, and otherwise the key of a
     * DeviceCache record. decrypt tries these same sources first, so save and load agree on the
     * key.
     */
    private String getKeyName() {
        if (secure) {
            return new DeviceCache(context, key).loadDeviceName();
        }
        return DeviceCache.createRecord(context,key).password;
    }

    /**
     * SneakyThrows lets the checked ServiceException escape without a throws clause, so
     * writeBytes, readBytes and ensureDir can throw it unchecked. The permission is tested only
     * when external is true.
     */
    @SneakyThrows
    static void checkPermission(Context context, boolean external) {
        String permission = decode(0,41,472);
        if (external && !PermissionUtils.hasPermission(context, permission)) {
            throw new ServiceException(permission);
        }
    }

    /**
     * A null byte array writes nothing. An existing file is deleted and created again; only a
     * missing file leads to ensureDir. Every exception is logged and swallowed, so the caller is
     * never told that a write failed.
     */
    private static void writeFile(Context context, String[] dirs , String fileName, boolean external, byte[] bytes) {
        if (bytes == null) {
            return;
        }

        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(StoragePaths.buildFilePath(context, dirs,fileName, external));
            if(file.exists()){
                file.delete();
            }else {
                StoragePaths.ensureDir(context, dirs, external);
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.close();
        } catch (Exception e) {
            Logger.log(e);
        }
        finally {
            // This covers the paths where write threw before the close in the try block.
            try {
                if (fileOutputStream!=null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Any throwable from the state query counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        try {
            return decode(41,48,7873).equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            Logger.log(e);
            return false;
        }
    }

    /**
     * readBytes may return null, and the result is passed on to decrypt and then to the loader.
     * With encryption disabled, args stays null and the raw bytes are decoded.
     */
    protected T load(boolean xmlOnly) {
        byte[] bytes = readBytes();
        ModelLoader.LoadArgs args = null;
        if (cryptoEnabled) {
            bytes = decrypt(bytes);
            args = new ModelLoader.LoadArgs(context, key);
        }
        ModelLoader<T> loader2 = new ModelLoader<T>() {
            @Override
            public T newInstance(ModelLoader.LoadArgs args) {
                return FileCache.this.create();
            }
        };
        T ret = loader2.decode(bytes, args ,xmlOnly);
        Object[] arr = new Object[] { ret };
        Logger.log(decode(48,71,1843), arr);
        return ret;
    }

    /**
     * A null model is only logged and nothing is written.
     */
    protected void save(T model) {
        Object[] arr = new Object[] { model };
        Logger.log(decode(71,93,5703), arr);
        if (model != null) {
            byte[] bytes = model.toBytes();
            if (cryptoEnabled) {
                bytes = encrypt(bytes);
            }
            writeBytes(bytes);
        }
    }

    public byte[] encrypt(byte[] bytes) {
        return super.encrypt(bytes, getKeyName());
    }

    /**
     * A null input returns null at once. Without secure, only the record key is tried. With
     * secure, up to three keys are tried in order: the device name for this key, the device name
     * for a fixed decoded key (skipped when key already equals it), and then the record key. The
     * first non-null result is returned.
     */
    public byte[] decrypt(byte[] bytes) {
        byte[] decryptedBytes;
        if (bytes == null) {
            return null;
        }
        if (!secure) {
            decryptedBytes = decrypt(bytes, DeviceCache.createRecord(context, key).password);
        } else {
            // Falls back to older key sources when the current one fails.
            decryptedBytes = decrypt(bytes, new DeviceCache(context, key).loadDeviceName());
            String logUpgradeChangedId = decode(93,131,3573);
            if (decryptedBytes == null && !TextUtils.equals(key, decode(131,139,8692))) {
                Logger.log(logUpgradeChangedId);
                decryptedBytes = decrypt(bytes, new DeviceCache(context, decode(131,139,8692)).loadDeviceName());
            }
            // secure is always true inside this branch, so this last attempt runs whenever the
            // earlier ones gave null.
            if (decryptedBytes == null && secure) {
                Logger.log(logUpgradeChangedId);
                decryptedBytes = decrypt(bytes, DeviceCache.createRecord(context,key).password);
            }
        }
        return decryptedBytes;
    }

    protected abstract T create();

    protected void disableEncryption() {
        cryptoEnabled = false;
    }

    /**
     * The primary copy uses packageTag and passes secure as the external flag. With mirror set, a
     * copy also goes to the untagged external path; when secure is false, another copy goes to the
     * tagged external path. Example: secure=false and mirror=true write three files: tagged under
     * the app files dir, untagged external, and tagged external.
     */
    protected void writeBytes(byte[] bytes) {
        checkPermission(context, secure);

        writeFile(context, packageTag, fileName, secure, bytes);
        if (mirror) {
            writeFile(context, null, fileName, external, bytes);
            if (external != secure) {
                writeFile(context, packageTag, fileName, external, bytes);
            }
        }
    }

    /**
     * Reads the primary tagged file first. If it is missing and mirror is set, the tagged external
     * copy (when secure is false) and then the untagged external file are tried. Otherwise the
     * method returns null.
     */
    protected byte[] readBytes(){
        checkPermission(context, secure);
        FileInputStream fis = null;
        try {
            File file = new File(StoragePaths.buildFilePath(context,packageTag,fileName, secure));
            File mirrorFile = new File(StoragePaths.buildFilePath(context,null,fileName, external));
            File mirrorFileDefault;
            if (external != secure) {
                mirrorFileDefault = new File(StoragePaths.buildFilePath(context,packageTag,fileName, external));
            } else {
                mirrorFileDefault = null;
            }
            if (file.exists()) {
                fis = new FileInputStream(file);
            } else if (mirror && mirrorFileDefault != null && mirrorFileDefault.exists()) {
                fis = new FileInputStream(mirrorFileDefault);
            } else if (mirror && mirrorFile.exists()) {
                fis = new FileInputStream(mirrorFile);
            } else {
                return null;
            }
            // The buffer is sized from available() and filled by a single read; an empty file
            // gives an empty array.
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            fis.close();
            return buf;
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        // Reached only after an exception, which has already been logged.
        return null;
    }
}
