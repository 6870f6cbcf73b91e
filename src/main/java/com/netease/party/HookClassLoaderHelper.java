/*
 * Moves downloaded native libraries into a patch directory under the app's files dir, guarded by a
 * consecutive-attempt counter kept in SharedPreferences, and then records a diagnostic entry.
 * installDownloadedSo is the entry point and sets m_client_context and m_neox_root, which
 * getNeoxPatchLibPath and getNeoxDownloadedLibPath read, so those two helpers depend on it having
 * run first. The counter is committed before any file work starts, and installing is skipped once
 * it gets too high. Callers read the result from the static m_need_use_new_so flag, which this
 * class only ever sets to true.
 */
package com.netease.party;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class HookClassLoaderHelper {

    /**
     * Each string is a contiguous slice of this table, XORed with one key per slice, so every
     * decodeString call must use the exact begin, end and key of its slice.
     */
    private static short[] encodedStrings = {
            -18426, -18341, -18361, -19610, -19635, -19641, -19600, -19604, -19635, -19618, -19647, -19637, -19635, -27797, -27796, -27804, -27807,
            -27800, -27799, -27859, -27783, -27806, -27859, -27794, -27806, -27779, -27788, -27859, -27778, -27806, -27859, -27797, -27804, -27807,
            -27800, -27859, 30329, 30322, 30328, 30319, 30280, 30331, 30334, 30325, 30280, 30329, 30322, 30304, 12038, 12045, 12039, 12048, 12087,
            12036, 12033, 12042, 12087, 12038, 12045, 12063, -32664, -32653, -32664, -32643, -32656, -32701, -32646, -32643, -32651, -32656, -32647,
            -32648, -32701, -32641, -32653, -32663, -32654, -32664, -29103, -29091, -29092, -29119, -29097, -29103, -29113, -29114, -29093, -29116,
            -29097, -29075, -29100, -29101, -29093, -29090, -29097, -29098, -29075, -29103, -29091, -29113, -29092, -29114, -27132, -30261, -30260,
            -30255, -30250, -30269, -30258, -30258, -30211, -30268, -30256, -30259, -30257, -30211, -30271, -30258, -30261, -30265, -30260, -30250,
            -28315, -28293, -28305, -31736, -31741, -31735, -31714, -31687, -31736, -31737, -31726, -31729, -31728, -31741, -31687, -31734, -31729,
            -31740, -31687, -31734, -31735, -31737, -31742, -31741, -31724, -31687, -31989, -31983, -31967, -31986, -31997, -31983, -31983, -31954,
            -31987, -31997, -31994, -31993, -31984, -31958, -31997, -31999, -31991, -31993, -31994, -26360, -26365, -26359, -26338, -26311, -26360,
            -26361, -26350, -26353, -26352, -26365, -26311, -26358, -26353, -26364, -26311, -26358, -26359, -26361, -26366, -26365, -26348, -27883,
            -27880, -27894, -27891, -27852, -27894, -27874, -30475, -30472, -30486, -30483, -30508, -30486, -30466, -30501, -30472, -30470, -30478,
            -30484, -30487, -26849, -26854, -26863, -26864, -26849, -26854, -26858, -26851, -26873, -26787, -26880, -26852, -6820, -6825, -6819,
            -6838, -6803, -6818, -6821, -6832, -6803, -6820, -6825, -6843
    };
    /**
     * end is exclusive and each short is XORed with key and then truncated to a char; for example
     * (102, 103, key) yields a one-character string, and begin == end yields an empty one.
     */
    private static String decodeString(int begin, int end, int key) {
        char[] buffer = new char[end - begin];
        for (int i = 0; i < (end - begin); i++) buffer[i] = (char) ((int) encodedStrings[begin + i] ^ key);
        return new String(buffer);
    }

    /**
     * Installing runs only while pubAttempts is below this value: with a pending patch, stored
     * counts 0, 1 and 2 give attempts 1 to 3 and install, while a stored 3 gives 4 and takes the
     * wipe branch.
     */
    private static final int allow_consecutive_failed_count = 4;

    /**
     * Static, so it is shared by all instances; nothing here resets it, so once set it stays true
     * for the rest of the process.
     */
    public static boolean m_need_use_new_so = false;
    public static String m_patched_engine_so_path = decodeString(221, 233, -6862);
    private Context m_client_context = null;

    /**
     * Every exit writes the same diagnostic record (normal return, caught throwable, and rethrown
     * throwable), so the stored record always reflects the latest call.
     */
    public void installDownloadedSo(Context client_context, String neox_root, boolean install_from_client) {

        String kFailCountKey = decodeString(60, 78, -32740);
        String kConsecutiveCountKey = decodeString(78, 102, -29134);
        String kDelimiter = decodeString(102, 103, -27122);
        String kInstallFromClientKey = decodeString(103, 122, -30302);
        String kErrorInfoKey = decodeString(122, 125, -28408);
        String kErrorInfoPrefix = decodeString(125, 148, -31642);
        String kClassLoaderHackedKey = decodeString(148, 167, -31902);

        m_client_context = client_context;
        // Must be assigned before getNeoxDownloadedLibPath is used below.
        m_neox_root = neox_root;

        String kPrefsName = decodeString(167, 189, -26266);
        String kPendingPatchKey = decodeString(189, 196, -27783);
        String kLastPatchKey = decodeString(196, 209, -30567);
        String kEngineSoName = decodeString(209, 221, -26765);

        SharedPreferences prefs = client_context.getSharedPreferences(kPrefsName, Context.MODE_PRIVATE);
        try {
            File lib_dst_dir = new File(getNeoxPatchLibPath());
            if (!lib_dst_dir.exists()) {
                lib_dst_dir.mkdirs();
            }

            String patchFile = prefs.getString(kPendingPatchKey, "");
            int storedAttempts = prefs.getInt(kConsecutiveCountKey, 0);
            // the consecutive count is reset when no patch is pending
            int pubAttempts = 0;
            SharedPreferences.Editor editor = prefs.edit();
            if (!patchFile.isEmpty()) {
                // Once the stored count reaches the limit, the branch below never installs and
                // never clears the pending key, so the count keeps rising (4, 5, ...) until the
                // pending value is emptied.
                pubAttempts = storedAttempts + 1;

                int pubFails = prefs.getInt(kFailCountKey, 0);
                pubFails++;
                editor.putInt(kFailCountKey, pubFails);
                editor.putString(kLastPatchKey, patchFile);
            }
            editor.putInt(kConsecutiveCountKey, pubAttempts);
            // Committed synchronously before the install work, so an attempt that never returns
            // still counts on the next launch.
            editor.commit();

            if (patchFile.isEmpty() || pubAttempts < allow_consecutive_failed_count) {
                NativeLibararyLoader.installNavitveLibraryABI(m_client_context,lib_dst_dir.getPath());

                // Only files that pass the suffix filter in copySoFolder reach lib_dst_dir;
                // everything else goes when the download directory is removed next.
                String download_lib_path = getNeoxDownloadedLibPath();
                File download_lib_dir = new File(download_lib_path);
                copySoFolder(download_lib_dir, lib_dst_dir);

                Launcher.removeDirectory(download_lib_path, "");

                File engine_dst_file = new File(lib_dst_dir, kEngineSoName);
                // Needs both the loader state and the engine file to be present in the
                // destination; otherwise the flag keeps its previous value.
                if (NativeLibararyLoader.isClassLoaderHacked && engine_dst_file.exists()) {
                    m_need_use_new_so = true;
                }
            }
            else {
                // Too many consecutive attempts: the patch directory is deleted and recreated
                // empty, so any previously installed libraries are dropped.
                Launcher.removeDirectory(lib_dst_dir.getPath(), "");
                lib_dst_dir.mkdirs();
            }

        } catch (Throwable e) {
            // onThrowable may throw in turn; in that case the diagnostic record is still committed
            // before the new throwable propagates.
            try {
                NativeLibararyLoader.onThrowable(e);
            } catch (Throwable e2) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(kClassLoaderHackedKey,  NativeLibararyLoader.isClassLoaderHacked );
                StringBuilder sb = new StringBuilder();
                // Record format: prefix, then the isClassLoaderHacked value, then each
                // NativeLibararyLoader.errorMsg entry with kDelimiter in front of it.
                sb.append(kErrorInfoPrefix).append( NativeLibararyLoader.isClassLoaderHacked);
                for (String msg: NativeLibararyLoader.errorMsg) {
                    sb.append(kDelimiter).append(msg);
                }
                editor.putString(kErrorInfoKey, sb.toString());
                editor.putBoolean(kInstallFromClientKey, install_from_client);
                editor.commit();

                throw e2;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(kClassLoaderHackedKey, NativeLibararyLoader.isClassLoaderHacked );
            StringBuilder sb = new StringBuilder();
            sb.append(kErrorInfoPrefix).append( NativeLibararyLoader.isClassLoaderHacked);
            for (String msg: NativeLibararyLoader.errorMsg) {
                sb.append(kDelimiter).append(msg);
            }
            editor.putString(kErrorInfoKey, sb.toString());
            editor.putBoolean(kInstallFromClientKey, install_from_client);
            editor.commit();

            return;
        }
        // Normal completion writes the same record as the failure paths.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(kClassLoaderHackedKey, NativeLibararyLoader.isClassLoaderHacked );
        StringBuilder sb = new StringBuilder();
        sb.append(kErrorInfoPrefix).append( NativeLibararyLoader.isClassLoaderHacked);
        for (String msg: NativeLibararyLoader.errorMsg) {
            sb.append(kDelimiter).append(msg);
        }
        editor.putString(kErrorInfoKey, sb.toString());
        editor.putBoolean(kInstallFromClientKey, install_from_client);
        editor.commit();
    }

    /**
     * Returns without doing anything unless both directories exist. Only files whose names end in
     * the decoded suffix are copied. An IOException on one file is logged and the loop moves on,
     * so a copy can be partial.
     */
    private void copySoFolder(File src, File dest) {

        if ( !(dest.exists() && dest.isDirectory() && src.exists() && src.isDirectory()) ) {
            return ;
        }
        File[] listFiles = src.listFiles();
        if( listFiles == null || listFiles.length ==0){
            return ;
        }

        for (File item : listFiles) {
            String srcName = item.getName();
            if (!srcName.endsWith(decodeString(0, 3, -18392))) {
                continue;
            }

            File dstFile = new File(dest, srcName);
            // The delete result is ignored; even if it fails, FileOutputStream opens the file for
            // writing from the start.
            if (dstFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dstFile.delete();
            }

            FileChannel dstChanel = null;
            FileChannel srcChanel = null;
            try {
                srcChanel = new FileInputStream(item).getChannel();
                dstChanel = new FileOutputStream(dstFile).getChannel();

                srcChanel.transferTo(0, srcChanel.size(), dstChanel);
            } catch (IOException e) {
                    Log.e(decodeString(3, 13, -19672), decodeString(13, 36, -27891)+srcName);
                e.printStackTrace();
            }
            finally {
                // Each channel is closed separately only if it was opened, so a failure opening
                // the output still releases the input.
                try {
                    if (srcChanel != null) srcChanel.close();
                    if (dstChanel != null) dstChanel.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Depends on installDownloadedSo having set m_client_context; before that, the field is null.
     */
    public String getNeoxPatchLibPath() {
        File dst_lib_dir = new File(m_client_context.getFilesDir(), decodeString(48, 60, 12136));
        String lib_path = dst_lib_dir.getPath();
        return lib_path;
    }

    private String m_neox_root = "";
    /**
     * Resolves the fixed directory name against m_neox_root, which installDownloadedSo assigns.
     */
    private String getNeoxDownloadedLibPath() {
        String lib_dir_name = decodeString(36, 48, 30231);
        File download_lib_dir = new File(m_neox_root, lib_dir_name);
        String download_lib_path = download_lib_dir.getPath();
        return download_lib_path;
    }
}
