/*
 * Reads, writes and deletes whole files for the file stores, one call at a time; a write goes to a
 * temporary file first and then replaces the target, so a crash never leaves half a file.
 */
package com.netease.ntunisdk.core.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AutoSyncFile {
    private static final AutoSyncFile instance = new AutoSyncFile();

    public static AutoSyncFile getInstance() {
        return instance;
    }

    /** The file's bytes, or null when it cannot be read. */
    public synchronized byte[] readFile(String path) {
        File f = new File(path);
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean writeFile(String path, byte[] data) {
        File f = new File(path);
        File tmp = new File(path + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
            out.getFD().sync();
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(f);
    }

    public synchronized boolean deleteFile(String path) {
        File f = new File(path);
        return !f.exists() || f.delete();
    }
}
