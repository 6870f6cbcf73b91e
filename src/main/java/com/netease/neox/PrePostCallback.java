/*
 * After a crash, copies a minidump from the client's external data directory into the directory
 * given by path. The copy is skipped if a tag file already exists there. It works only when the
 * Activity is a NeoXClient, since that type supplies the data directory. The class holds no state,
 * so each call stands alone.
 */
package com.netease.neox;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PrePostCallback implements PluginCrashHunter.IPrePostListener {
    // XOR-encoded character table for the strings used in this class
    private static short[] encodedChars = {-27895, -27830, -27831, -27839, -27896, -27822, -27810, -27822, -27896, -27831, -27822,
            -27826, -27837, -27820, -24567, -24502, -24503, -24511, -24568, -24494, -24482, -24494, -21287, -21370,
            -21372, -21357, -21350, -21351, -21359, -21288, -21374, -21362, -21374, -21288, -21351, -21374, -21346,
            -21357, -21372};

    @Override
    public void onPrePost(Activity activity, String path, boolean crashed) {
        // Runs that did not crash return at once and copy nothing.
        if (!crashed) return;
        String crash_tag_path = path + decode(0, 14, -27866);
        File crash_tag = new File(crash_tag_path);
        // If the tag file already exists under path, the whole copy is skipped.
        if (crash_tag.exists()) return;

        // Only a NeoXClient provides getExternalDataDirectory. Any other Activity returns without
        // copying.
        if (!(activity instanceof NeoXClient)) return ;
        NeoXClient client = (NeoXClient) activity;
        String dataDir = client.getExternalDataDirectory();

        String minidump_path = dataDir + decode(14, 22, -24538);
        File minidump_file = new File(minidump_path);
        // With no minidump in the data directory there is nothing to copy.
        if (!minidump_file.exists()) return ;

        String new_minidump_path = path + decode(22, 39, -21258);
        File new_minidump_file = new File(new_minidump_path);
        try {
            new_minidump_file.createNewFile();
            InputStream is = new FileInputStream(minidump_file);
            try {
                OutputStream os = new FileOutputStream(new_minidump_file);
                try {
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    // read returns -1 at end of file. Each pass writes only the bytes actually read, at
                    // most 1024.
                    while ( (size = is.read(buffer)) > 0 ) {
                        os.write(buffer, 0, size);
                    }
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Decodes the characters in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        // Same scheme as PluginNGPush: each entry in [start, end) is XORed with the key, so start
        // equal to end yields an empty string.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
