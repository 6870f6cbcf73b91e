/*
 * Recursively copies directories, deletes files and directory trees behind a path guard, and lists
 * a directory's entries filtered by a numeric segment in their names. copyDirectory and
 * deleteDirectory both recurse into subdirectories. deleteDirectory hands each plain file to
 * deleteFile, so file removal always passes through deleteFile's checks. Every separator, guard
 * and log string is rebuilt at call time by decode from the constant encodedChars table, which is
 * the only shared state.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
    /**
     * decode XORs each entry with a per-call key; the slices [0,1), [1,4) and [4,7) are the only
     * ones read in this class.
     */
    private static short[] encodedChars = new short[]{1135, 4061, 4061, 4060, 5716, 5716, 5717};

    // Decodes an XOR-obfuscated string from the table
    private static String decode(int start, int end, int noise) {
        // start is inclusive and end exclusive, so decode(1, 4, k) builds three characters from
        // indices 1, 2 and 3.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ noise);
        }
        return new String(chars);
    }

    /**
     * The target directory and its parents are created first. Each regular file is then copied and
     * each subdirectory handled by recursion. Any exception is printed and ends the whole copy,
     * and entries already copied stay in place.
     */
    public static void copyDirectory(String sourcePath, String newPath) {
        try {
            new File(newPath).mkdirs();
            // If sourcePath is not a listable directory, list() returns null and the resulting
            // exception lands in the catch below, so only the target directory gets created.
            for (String file : new File(sourcePath).list()) {
                File source;
                // This check stops the platform separator from appearing twice when the caller's
                // source path already ends with one.
                if (sourcePath.endsWith(File.separator)) {
                    source = new File(sourcePath + file);
                } else {
                    source = new File(sourcePath + File.separator + file);
                }
                if (source.isFile()) {
                    FileInputStream fileInputStream = new FileInputStream(source);
                    FileOutputStream fileOutputStream = new FileOutputStream(newPath + decode(0, 1, 1088) + source.getName());
                    byte[] buffer = new byte[5120];
                    while (true) {
                        // read returns -1 at end of stream, and only read bytes are written. For
                        // example, a 6320-byte file goes out as 5120 bytes and then 1200, with no
                        // padding.
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    fileInputStream.close();
                } else if (source.isDirectory()) {
                    copyDirectory(sourcePath + decode(0, 1, 1088) + file, newPath + decode(0, 1, 1088) + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if path is non-empty, lacks the decoded guard substring, names an existing
     * regular file, and File.delete succeeds. Directories always yield false.
     */
    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path) && !path.contains(decode(1, 4, 4083))) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * Children are removed before the directory itself, because File.delete fails on a non-empty
     * directory.
     */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path) || path.contains(decode(4, 7, 5754))) {
            return false;
        }
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // flag holds the result of the last child. The first failure stops the loop and returns
        // false, leaving later children and this directory in place.
        boolean flag = true;
        for (File file : dirFile.listFiles()) {
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        return dirFile.delete();
    }

    public static File[] listFilesAfter(String path, final String versionCodeStart) {
        File file = new File(path);
        // A path that is not a directory yields an empty array rather than null. Otherwise, every
        // entry is passed to accept below.
        return !file.isDirectory() ? new File[0] : file.listFiles(new FileFilter() {
            private static short[] encodedChars = new short[]{-16857, -22278, -22283, -22288, -22296, -22279, -22290, -22289, -22340, -22278,
                    -22283, -22288, -22279, -22340, -22279, -22290, -22290, -22285, -22290, -22340, -18556, -18517,
                    -18514, -18521, -18537, -18506, -18517, -18514};

            private static String decode(int start, int end, int noise) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ noise);
                }
                return new String(chars);
            }

            // Accepts files whose name version is lower than the given one; unparsable versions are accepted
            @Override
            public boolean accept(File pathname) {
                // The name is split on a decoded pattern and segment 1 is compared as a long. With
                // versionCodeStart "20", a segment of "15" is accepted because 20 <= 15 is false,
                // while "25" is rejected. A name without segment 1 counts as unparsable.
                String[] segment = pathname.getName().split(decode(0, 1, -16886));
                String version = segment.length > 1 ? segment[1] : null;
                boolean accepted = true;
                try {
                    if (Long.valueOf(versionCodeStart).longValue() <= Long.valueOf(version).longValue()) {
                        accepted = false;
                    }
                } catch (Exception e) {
                    DebugLogger.e(decode(20, 28, -18494), decode(1, 20, -22372) + e.getMessage());
                }
                return accepted;
            }
        });
    }
}
