/*
 * Keeps a list of account entries in one file on external storage and supports load, save,
 * insert-or-move-to-front and remove-by-uid on it. Each entry is serialized with
 * RecordEntry.toBytes, a 16-byte digest is appended, and the result is encrypted with the device
 * id. Every encrypted record is followed by a fixed 8-byte separator, and load splits the file on
 * that separator. Every public operation first calls isAvailable, which checks the platform level,
 * the directory, the storage state and the permission. putEntry and removeEntry each read the
 * whole file through load and rewrite it through saveAll.
 */
package com.netease.mpay.d.c.accountcache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;
import com.netease.mpay.widget.DeviceIdProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class CacheStore {

    /**
     * isAvailable returns false whenever this flag is false, so no file access happens until it is
     * true.
     */
    private static boolean initialized = false;
    /**
     * Character table read only by decodeString; each fixed start/end range, paired with its own
     * key, yields one string.
     */
    private static short[] encodedStrings = {7992, 7971, 7978, 7993, 7982, 7956, 7975, 7972, 7980, 7970, 7973, 7956, 7992, 7999, 7972, 7993, 7982, 4645, 4654, 4671, 4654, 4650, 4664, 4654, 9060, 9081, 9064, 9072, 7966, 7964, 7947, 7944, 7947, 7964, 7947, 7936, 7949, 7947, 6175, 6173, 6151, 6172, 6150, 6167, 6166, 4130, 4128, 4154, 4129, 4155, 4138, 4139, 4112, 4157, 4128, 7958, 7981, 7972, 7991, 7968, 7945, 7978, 7970, 7980, 7979, 8063, 8037, 7990, 7972, 7987, 7968, 7945, 7978, 7970, 7980, 7979, 7948, 7979, 7971, 7978, 7990, 8063, 8037, 7265, 7258, 7251, 7232, 7255, 7294, 7261, 7253, 7259, 7260, 7176, 7186, 7265, 7258, 7251, 7232, 7255, 7294, 7261, 7253, 7259, 7260, 7233, 7186, 7259, 7233, 7186, 7260, 7261, 7238, 7186, 7232, 7255, 7251, 7254, 7243, 7187, 7186, 8531, 8552, 8545, 8562, 8549, 8524, 8559, 8551, 8553, 8558, 8480, 8506, 8480, 8531, 8552, 8545, 8562, 8549, 8524, 8559, 8551, 8553, 8558, 8563, 8480, 8553, 8563, 8480, 8558, 8559, 8564, 8480, 8560, 8562, 8549, 8560, 8545, 8562, 8549, 8548, 8481, 8480, 8480, 8495, 8485, 8499, 8494, 8488, 8485, 8559, 8497, 8484, 8499, 8492, 8488, 8498, 8498, 8488, 8494, 8495, 8559, 8470, 8467, 8456, 8469, 8452, 8478, 8452, 8473, 8469, 8452, 8467, 8463, 8448, 8461, 8478, 8466, 8469, 8462, 8467, 8448, 8454, 8452, 9029, 9086, 9079, 9060, 9075, 9050, 9081, 9073, 9087, 9080, 9014, 9004, 9014, 9029, 9058, 9081, 9060, 9079, 9073, 9075, 9014, 9030, 9075, 9060, 9083, 9087, 9061, 9061, 9087, 9081, 9080, 9014, 9087, 9061, 9014, 9080, 9081, 9058, 9014, 9073, 9060, 9079, 9080, 9058, 9075, 9074, 9015, 9014, 9620, 9647, 9638, 9653, 9634, 9611, 9640, 9632, 9646, 9641, 9703, 9725, 9703, 9620, 9647, 9638, 9653, 9634, 9611, 9640, 9632, 9646, 9641, 9652, 9703, 9646, 9652, 9703, 9641, 9640, 9651, 9703, 9634, 9641, 9638, 9637, 9643, 9634, 9635, 9702, 9703, 2555, 2496, 2505, 2522, 2509, 2532, 2503, 2511, 2497, 2502, 2450, 2440, 2511, 2509, 2524, 2532, 2503, 2511, 2497, 2502, 2529, 2502, 2510, 2503, 2523, 2450, 2440};
    private final Context context;
    private final String deviceId;
    private final String cachePath;
    /**
     * The 8 bytes written after every record and searched for when splitting the file; built by
     * longToBytes in the constructor.
     */
    private final byte[] separator;
    /**
     * Both storage flags are refreshed by updateStorageState; isAvailable consults only the
     * writable one.
     */
    private boolean externalStorageReadable = false;
    private boolean externalStorageWritable = false;

    /**
     * Builds end - start characters, each being the table value at start + i XORed with key, so
     * the range (17, 24) yields a seven-character string.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (key ^ encodedStrings[start + i]);
        }
        return new String(chars);
    }

    public static void setInitialized(boolean enabled) {
        // Does not change the flag.
    }

    /**
     * The separator is set before anything else so it is ready for the first load; building
     * cachePath also runs getCacheDirectory, which refreshes the storage flags.
     */
    public CacheStore(Context context) {
        this.separator = CacheStore.longToBytes(296820617620323457L);
        this.context = context;
        this.deviceId = DeviceIdProvider.getDeviceId(context);
        this.cachePath = appendFileName(getCacheDirectory());
    }

    /**
     * Tests every offset from start with isMagic and returns the first offset where the whole
     * separator matches, or -1 when the rest of the data is shorter than the separator. For
     * example, length 20 and start 15 give -1 at once, because 15 + 8 > 20.
     */
    private int indexOfSeparator(byte[] data, int start) {
        if (data == null || data.length < this.separator.length + start) {
            return -1;
        }
        while (start <= data.length - this.separator.length) {
            if (isMagic(data, start)) {
                return start;
            }
            start++;
        }
        return -1;
    }

    /**
     * Copies the half-open range [from, to) of src into dest at destPos; an empty or reversed
     * range copies nothing.
     */
    private static void arraycopy(byte[] src, int from, int to, byte[] dest, int destPos) {
        if (to - from <= 0) {
            return;
        }
        System.arraycopy(src, from, dest, destPos, to - from);
    }

    /**
     * Writes the value in big-endian order: 0x0102030405060708L becomes the bytes 1, 2, 3, 4, 5,
     * 6, 7, 8.
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (56 - (i * 8)));
        }
        return bytes;
    }

    // Appends a 16-byte digest of the data, then encrypts the whole with the key.
    private static byte[] encrypt(String key, byte[] data) {
        byte[] digestBytes = CommonUtils.digestBytes(data);
        // Exactly 16 digest bytes follow the data, so 10 bytes of data become 26 bytes before
        // encryption; decrypt relies on this fixed trailer length.
        byte[] withDigest = new byte[(data.length + 16)];
        arraycopy(data, 0, data.length, withDigest, 0);
        arraycopy(digestBytes, 0, 16, withDigest, data.length);
        return CryptoHelper.encryptWithSeedKey(withDigest, key);
    }

    private String appendFileName(String directory) {
        // The file name is the hex digest of one fixed decoded string, so every instance uses the
        // same path; the directory already ends in a separator, which allows plain concatenation.
        return directory + CommonUtils.bytesToHex(CommonUtils.digestBytes(decodeString(0, 17, 8011).getBytes()));
    }

    private boolean isMagic(byte[] data, int offset) {
        if (data.length < this.separator.length + offset) {
            return false;
        }
        for (int i = 0; i < this.separator.length; i++) {
            if (this.separator[i] != data[offset + i]) {
                return false;
            }
        }
        return true;
    }

    // Decrypts and checks the trailing 16-byte digest; returns null when it does not match.
    private static byte[] decrypt(String key, byte[] data) {
        byte[] decrypted = CryptoHelper.decryptWithSeedKey(data, key);
        // A failed decryption yields null, so load gets no content for that record.
        if (decrypted == null) {
            return null;
        }
        int length = decrypted.length - 16;
        // A decrypted block of 16 bytes or fewer has no content left once the digest is removed;
        // 26 bytes give 10 bytes of content.
        if (length <= 0) {
            return null;
        }
        byte[] content = new byte[length];
        arraycopy(decrypted, 0, length, content, 0);
        byte[] digest = new byte[16];
        arraycopy(decrypted, decrypted.length - 16, decrypted.length, digest, 0);
        // Content whose digest does not match, for example a record encrypted under another device
        // id, is rejected here.
        if (!Arrays.equals(digest, CommonUtils.digestBytes(content))) {
            return null;
        }
        return content;
    }

    private String getCacheDirectory() {
        String path;
        updateStorageState();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // With no storage directory the path becomes empty, buildDirectory returns "", and
        // cachePath is just the bare file name.
        if (externalStorageDirectory == null) {
            path = null;
        } else {
            path = externalStorageDirectory.getPath();
        }
        return buildDirectory(path);
    }

    /**
     * Produces root followed by three decoded folder names, each followed by a separator; the
     * trailing separator lets appendFileName add the file name directly.
     */
    private String buildDirectory(String root) {
        if (TextUtils.isEmpty(root)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(root);
        sb.append(File.separator).append(decodeString(17, 24, 4683)).append(File.separator).append(decodeString(24, 28, 8969)).append(File.separator).append(decodeString(28, 38, 8046)).append(File.separator);
        return sb.toString();
    }

    /**
     * The first decoded state string allows read and write and the second allows read only; any
     * other state clears both flags.
     */
    private void updateStorageState() {
        String externalStorageState = Environment.getExternalStorageState();
        if (decodeString(38, 45, 6258).equals(externalStorageState)) {
            this.externalStorageWritable = true;
            this.externalStorageReadable = true;
        } else if (decodeString(45, 55, 4175).equals(externalStorageState)) {
            this.externalStorageReadable = true;
            this.externalStorageWritable = false;
        } else {
            this.externalStorageWritable = false;
            this.externalStorageReadable = false;
        }
    }

    // Each record is stored encrypted and followed by the separator bytes.
    public void saveAll(EntryList entryList) {
        // Entries are written in list order, so the first entry in the list becomes the first
        // record in the file.
        if (!isAvailable() || entryList == null || entryList.entries == null) {
            return;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (RecordEntry authDbEntry : entryList.entries) {
                byteArrayOutputStream.write(encrypt(this.deviceId, authDbEntry.toBytes()));
                // A separator follows every record, including the last, because load takes a
                // record to end only where a separator begins.
                byteArrayOutputStream.write(this.separator);
            }
            File file = new File(this.cachePath);
            // Because of operator precedence, an existing file is deleted before the size is
            // checked. An empty list therefore deletes the file and writes nothing, which is how
            // removing the last entry clears the cache. If the delete fails, the old file stays as
            // it is.
            if (file.exists() && !file.delete() || byteArrayOutputStream.size() < 1) {
                byteArrayOutputStream.close();
                return;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byteArrayOutputStream.writeTo(fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            byteArrayOutputStream.close();
            Logger.log(decodeString(55, 83, 8005) + entryList.entries.toString());
        } catch (IOException e) {
            Logger.log(e);
        }
    }

    /**
     * Loads the whole list, drops the first entry whose uid matches, and saves the rest. Nothing
     * happens when there is no loadable list, and uid must not be null.
     */
    public void removeEntry(String uid) {
        if (!isAvailable()) {
            Logger.log(decodeString(83, 121, 7218));
            return;
        }
        EntryList cached = load();
        if (cached == null) {
            return;
        }
        for (RecordEntry authDbEntry : cached.entries) {
            if (uid.equals(authDbEntry.userId)) {
                cached.entries.remove(authDbEntry);
                // The loop must stop right after the removal; going on iterating a modified
                // LinkedList would throw ConcurrentModificationException.
                break;
            }
        }
        saveAll(cached);
    }

    /**
     * Always false on API level 29 or higher, or while the initialized flag is false. Otherwise
     * the directory must exist or be created, external storage must be writable, and the
     * permission must be granted. Each false path logs a decoded message.
     */
    public boolean isAvailable() {
        String message;
        if (!initialized || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            message = decodeString(252, 293, 9671);
        } else {
            if (ensureDirectory()) {
                updateStorageState();
                boolean granted = false;
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when the permission is
                // held.
                if (ContextCompat.checkSelfPermission(this.context, decodeString(163, 204, 8513)) != 0) {
                    Logger.log(decodeString(204, 252, 8982));
                } else {
                    granted = true;
                }
                if (this.externalStorageWritable && granted) {
                    return true;
                }
                return false;
            }
            message = decodeString(121, 163, 8448);
        }
        Logger.log(message);
        return false;
    }

    /**
     * Returns null when storage is unavailable, the file is missing, no record is readable, or any
     * exception occurs; otherwise it returns the entries in file order.
     */
    public EntryList load() {
        EntryList entryList;
        if (!isAvailable()) {
            return null;
        }
        EntryList loaded = new EntryList();
        try {
            File file = new File(this.cachePath);
            if (!file.exists()) {
                return null;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read call.
            byte[] content = new byte[fileInputStream.available()];
            fileInputStream.read(content);
            int start = 0;
            while (true) {
                int end = indexOfSeparator(content, start);
                // Ends the scan when no further separator follows start; a trailing fragment
                // without a separator is ignored.
                if (end <= 0) {
                    break;
                }
                byte[] record = new byte[(end - start)];
                arraycopy(content, start, end, record, 0);
                // Each record is decrypted with this device's id; an entry is added only when
                // parse returns one, so records that fail the check are skipped rather than
                // aborting the load.
                RecordEntry entry = RecordEntry.parse(decrypt(this.deviceId, record));
                if (entry != null) {
                    loaded.entries.add(entry);
                }
                // Jumps past the separator, so the next search starts at the first byte of the
                // next record.
                start = end + this.separator.length;
            }
            fileInputStream.close();
            // A file with no usable records is deleted, so the next load sees no file and returns
            // null.
            if (loaded.entries.size() < 1) {
                file.delete();
                entryList = null;
            } else {
                Logger.log(decodeString(293, 320, 2472) + loaded.entries.toString());
                entryList = loaded;
            }
            return entryList;
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * Mutable holder shared by load, saveAll, putEntry and removeEntry; list order is file order,
     * and putEntry keeps the newest entry first.
     */
    public static class EntryList {
        public LinkedList<RecordEntry> entries = new LinkedList<>();
    }

    /**
     * Replaces any entry with the same uid and puts the new one first: [A, B, C] followed by
     * put(B') becomes [B', A, C]. A missing list starts a new one.
     */
    public void putEntry(RecordEntry authDbEntry) {
        if (!isAvailable()) {
            return;
        }
        EntryList cached = load();
        if (cached == null) {
            cached = new EntryList();
        }
        RecordEntry existing = null;
        Iterator it = cached.entries.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            RecordEntry candidate = (RecordEntry) it.next();
            // TextUtils.equals treats two null uids as equal, so an entry without a uid replaces
            // another entry without a uid.
            if (TextUtils.equals(candidate.userId, authDbEntry.userId)) {
                existing = candidate;
                break;
            }
        }
        if (existing != null) {
            cached.entries.remove(existing);
        }
        cached.entries.addFirst(authDbEntry);
        saveAll(cached);
    }

    /**
     * True when the cache directory already exists or mkdirs creates it; any exception, or a
     * failed mkdirs, gives false.
     */
    private boolean ensureDirectory() {
        try {
            File file = new File(getCacheDirectory());
            if (!file.exists()) {
                return file.mkdirs();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
