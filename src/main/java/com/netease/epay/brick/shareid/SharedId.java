/*
 * Keeps one device id in three places, the app's files directory and two folders on shared
 * external storage, and re-creates whichever copies are missing. Native methods from the library
 * loaded in the static block create and check the stored records: cacheData turns raw id bytes
 * into a record, verify rejects invalid ones, and toDeviceId reads 16 bytes from offset 4 of a
 * record as hex. collectDeviceIdInfo does the core work, loading every copy, deriving a three-bit
 * case id, restoring copies and returning the ids. getMd5Id and refreshId both build on it, and
 * one instance is shared by all callers.
 */
package com.netease.epay.brick.shareid;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Equipment identity management, three storage locations
 */
public class SharedId {
    /**
     * volatile, so that the double-checked lock in getInstance publishes a fully constructed
     * object.
     */
    private static volatile SharedId instance;
    private Context appContext;

    private SharedId(Context context) {
        appContext = context;
    }

    /**
     * The context from the first call is kept for the lifetime of the instance, and later callers'
     * contexts are ignored. The callers in DevIdWrap pass the application context.
     */
    public static SharedId getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedId.class) {
                if (instance == null) {
                    instance = new SharedId(context);
                }
            }
        }
        return instance;
    }

    private static short[] encodedData = {11261,11246,11246,11187,11245,11254,11263,11244,11259,11187,11255,11258,5526,5524,5518,5525,5519,5534,5535,9498,9496,9474,9497,9475,9490,9491,1390,1388,1398,1389,1399,1382,1383,106,104,114,105,115,98,99,4575,4573,4551,4572,4550,4567,4566,9775,9773,9783,9772,9782,9767,9766,9718,9705,9719,9705,9718  };

    static {
        // Unlike Reh, this load failure is not caught, so the class fails to initialize and its
        // first use throws.
        System.loadLibrary(decode(0,12,11166));
    }

    native byte[] sharedId(String ctxName);

    native boolean verify(byte[] res);

    public static native String getPk(int t);

    native byte[] nativeMd5(byte[] input, int seq);

    native byte[] simpleMd5(String str);

    native String simpleMd5String(String str);

    native byte[] cacheData(byte[] res);

    public String getIdSource() {
        return decode(54,59,9671);
    }

    /**
     * Returns the bytes only when verify accepts them. Otherwise it calls clearCache and returns
     * null, and the copy then counts as absent.
     */
    private byte[] loadFromInternal(String filename) {
        // 1.data/data file
        byte[] bytes = FileStore.readFileBytes(appContext.getFilesDir(), filename);
        if (!verify(bytes)) {
            clearCache(filename);
            return null;
        } else {
            return bytes;
        }
    }

    private void clearCache(String filename) {
        FileStore.deleteFile(appContext.getFilesDir(), filename);
    }

    /**
     * Reads from a folder named by FileStore.getDeviceModel() under the external storage root, and
     * only when the storage state equals the expected string. A missing folder is created and null
     * returned, so that copy counts as absent on this call. A copy that fails verify is deleted
     * through saveToExternalDir, which only deletes.
     */
    private byte[] loadFromExternalDir(String filename) {
        String sdDirState = Environment.getExternalStorageState();
        if (decode(40,47,4530).equals(sdDirState)) {
            File rootDir = Environment.getExternalStorageDirectory();
            File file = new File(rootDir, FileStore.getDeviceModel());

            try {
                if (!file.exists()) {
                    file.mkdirs();
                    return null; // it may become true, try next time
                }
            } catch (Exception e) {
            }
            byte[] bytes = FileStore.readFileBytes(file, filename);
            if (!verify(bytes)) {
                saveToExternalDir(filename);
                return null;
            } else {
                return bytes;
            }

        } else {
            return null;
        }
    }

    /**
     * Same flow as loadFromExternalDir, but in the folder named by FileStore.getIdFileName(); a
     * rejected copy is deleted through saveToExternalDataDir.
     */
    private byte[] loadFromExternalDataDir(String filename) {
        String sdDirState = Environment.getExternalStorageState();
        if (decode(47,54,9794).equals(sdDirState)) {
            File rootDir = Environment.getExternalStorageDirectory();
            File file = new File(rootDir, FileStore.getIdFileName());
            try {
                if (!file.exists()) {
                    file.mkdirs();
                    return null; // it may become true, try next time
                }
            } catch (Exception e) {
            }

            byte[] bytes = FileStore.readFileBytes(file, filename);
            if (!verify(bytes)) {
                saveToExternalDataDir(filename);
                return null;
            } else {
                return bytes;
            }
        } else {
            return null;
        }
    }

    private void saveToExternalDataDir(String filename) {
        String sDir2State = Environment.getExternalStorageState();
        if (decode(19,26,9591).equals(sDir2State)) {
            File root = Environment.getExternalStorageDirectory();
            File f = new File(root, FileStore.getIdFileName());
            FileStore.deleteFile(f, filename);
        }
    }

    private void saveToExternalDir(String filename) {
        String sdDirState = Environment.getExternalStorageState();
        if (decode(12,19,5627).equals(sdDirState)) {
            File rootDir = Environment.getExternalStorageDirectory();
            File file = new File(rootDir, FileStore.getDeviceModel());
            FileStore.deleteFile(file, filename);
        }
    }

    private void writeInternal(byte[] data, String filename) {
        FileStore.writeFile(appContext.getFilesDir(), filename, data, false);
    }

    private void writeExternal(byte[] data, String filename) {
        String sDir1State = Environment.getExternalStorageState();
        if (decode(26,33,1283).equals(sDir1State)) {
            File rootDir = Environment.getExternalStorageDirectory();
            File f = new File(rootDir, FileStore.getDeviceModel());
            // Writes only when the folder exists or can be created; otherwise this copy is
            // silently not written.
            if (f.exists() || f.mkdirs()) {
                FileStore.writeFile(f, filename, data, true);
            }
        }
    }

    private void writeExternalData(byte[] data, String filename) {
        String sDir2State = Environment.getExternalStorageState();
        if (decode(33,40,7).equals(sDir2State)) {
            File root = Environment.getExternalStorageDirectory();
            File f = new File(root, FileStore.getIdFileName());
            if (f.exists() || f.mkdirs()) {
                FileStore.writeFile(f, filename, data, true);
            }
        }
    }

    /**
     * Writes the same record to all three locations, internal first, replacing every existing
     * copy.
     */
    private void writeAll(byte[] data, String filename) {
        writeInternal(data, filename);
        writeExternal(data, filename);
        writeExternalData(data, filename);
    }

    /**
     * Upper-case MD5 of the first device id, or null
     */
    public String getMd5Id(String filename) {
        String deviceId = getFirstDeviceId(filename);
        String md5 = simpleMd5String(deviceId);
        return md5 == null ? null : md5.toUpperCase();
    }

    /**
     * A null on either side counts as a mismatch, so two null arrays are reported as different.
     */
    private boolean equalBytes(byte[] s, byte[] t) {
        if (s == null) {
            return false;
        }

        if (t == null) {
            return false;
        }

        if (s.length != t.length) {
            return false;
        }

        for (int i = 0; i < s.length; i++) {
            if (s[i] != t[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Expects a record of at least 20 bytes and turns bytes 4 to 19 into a 32-character hex
     * string. A shorter array makes arraycopy throw.
     */
    private String toDeviceId(byte[] data) {
        byte[] idBytes = new byte[16];
        System.arraycopy(data, 4, idBytes, 0, idBytes.length);
        return HexCodec.bytesToHex(idBytes);
    }

    /**
     * Reads the device id from the three locations, restores missing copies and
     * creates a new id if none is found. The case id has one bit per location found.
     */
    public DeviceIdInfo collectDeviceIdInfo(String filename) {
        // Holding the instance lock keeps two callers from both finding no copies and each writing
        // a different new id.
        synchronized (this) {
            List<String> deviceIds = new ArrayList<String>();
            int caseId;

            byte[] internalBytes = loadFromInternal(filename);
            byte[] externalBytes = loadFromExternalDir(filename);
            byte[] externalDataBytes = loadFromExternalDataDir(filename);
            // Starts with all three bits set and clears one for each missing copy: 4 for internal,
            // 2 for the first external folder, 1 for the second. For example, with the first
            // external copy missing, 7 & 5 gives 5.
            caseId = 7;
            if (internalBytes == null) {
                caseId &= 3;
            }

            if (externalBytes == null) {
                caseId &= 5;
            }

            if (externalDataBytes == null) {
                caseId &= 6;
            }

            switch (caseId) {
                // All copies are present and nothing is rewritten. The internal id comes first,
                // followed by at most one other: externalBytes if it differs, otherwise
                // externalDataBytes if that differs.
                case 7: {
                    deviceIds.add(toDeviceId(internalBytes));
                    if (!equalBytes(internalBytes, externalBytes)) {
                        deviceIds.add(toDeviceId(externalBytes));
                    } else if (!equalBytes(internalBytes, externalDataBytes)) {
                        deviceIds.add(toDeviceId(externalDataBytes));
                    }
                    break;
                }

                // The second external copy is missing and is restored from the first external
                // copy, not the internal one. A differing internal id therefore stays, and both
                // ids are listed.
                case 6: {
                    writeExternalData(externalBytes, filename);
                    deviceIds.add(toDeviceId(internalBytes));
                    if (!equalBytes(internalBytes, externalBytes)) {
                        deviceIds.add(toDeviceId(externalBytes));
                    }
                    break;
                }

                // The first external copy is missing and is restored from the second external
                // copy. If the internal id differs, both ids are listed.
                case 5: {
                    writeExternal(externalDataBytes, filename);
                    deviceIds.add(toDeviceId(internalBytes));
                    if (!equalBytes(internalBytes, externalDataBytes)) {
                        deviceIds.add(toDeviceId(externalDataBytes));
                    }
                    break;
                }

                // Only the internal copy exists, so both external copies are rebuilt from it.
                case 4: {
                    writeExternalData(internalBytes, filename);
                    writeExternal(internalBytes, filename);
                    deviceIds.add(toDeviceId(internalBytes));
                    break;
                }

                // The internal copy is missing and is restored from the first external copy, whose
                // id leads the list.
                case 3: {
                    writeInternal(externalBytes, filename);
                    deviceIds.add(toDeviceId(externalBytes));
                    if (!equalBytes(externalBytes, externalDataBytes)) {
                        deviceIds.add(toDeviceId(externalDataBytes));
                    }
                    break;
                }

                // Only the first external copy exists, so the internal and second external copies
                // are rebuilt from it.
                case 2: {
                    writeInternal(externalBytes, filename);
                    writeExternalData(externalBytes, filename);
                    deviceIds.add(toDeviceId(externalBytes));
                    break;
                }

                // Only the second external copy exists, so the other two copies are rebuilt from
                // it.
                case 1: {
                    writeInternal(externalDataBytes, filename);
                    writeExternal(externalDataBytes, filename);
                    deviceIds.add(toDeviceId(externalDataBytes));
                    break;
                }

                // No valid copy exists anywhere. Raw id bytes from DeviceInfoSource, or random
                // UUID bytes when it returns none, go through cacheData to form a record. That
                // record is written everywhere, and the list holds exactly one id.
                case 0: {
                    byte[] bytes = DeviceInfoSource.getDeviceIdBytes(appContext);

                    byte[] data = cacheData(bytes == null ? DeviceInfoSource.randomUuidBytes() : bytes);

                    writeAll(data, filename);
                    deviceIds.add(toDeviceId(data));
                    break;
                }
            }

            // The list is read-only. The case id records which copies were found before any
            // restore.
            return new DeviceIdInfo(Collections.unmodifiableList(deviceIds), caseId);
        }
    }

    /**
     * First stored device id, or null
     */
    private String getFirstDeviceId(String filename) {
        DeviceIdInfo info = collectDeviceIdInfo(filename);
        if (info != null && info.deviceId != null && !info.deviceId.isEmpty()) {
            return info.deviceId.get(0);
        }
        return null;
    }

    /**
     * An empty id, or one equal to the current first id, returns without writing. Checking the
     * current id may itself create one, which the new id then replaces in all three locations.
     */
    public void refreshId(final String newId, String filename) {
        if (TextUtils.isEmpty(newId)) {
            return;
        }

        String id = getFirstDeviceId(filename);
        if (newId.equals(id)) {
            return;
        }
        // An odd-length id is padded at the front by hexToBytes, and a non-hex character throws
        // NumberFormatException.
        byte[] inputBytes = HexCodec.hexToBytes(newId);

        byte[] data = cacheData(inputBytes);

        writeAll(data, filename);
    }

      /**
       * Builds a string by XOR-ing each value of encodedData from START up to, but not including,
       * END with KEY.
       */
      private static String decode(int START,int END,int KEY) {
        char[] encodedchars = new char[END - START];
        for (int i = 0; i < END - START; i++) {
            encodedchars[i] = (char)(encodedData[START+ i] ^ KEY);
        }
        return new String(encodedchars);
    }
}
