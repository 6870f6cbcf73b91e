/*
 * Reads a whole text file in a decoded charset and returns its lines concatenated, with null only
 * when the file does not exist. Read errors stop reading and return what was gathered so far,
 * after closing the reader. Other throwables close the reader and are rethrown.
 */
package com.alipay.sdk.m.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileLineReader {
    private static short[] table = {7324, 7325, 7311, 7396, 7409};

    // Decodes an XOR-obfuscated string from the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (table[start + index] ^ key);
        }
        return new String(chars);
    }

    // Joins all lines of the file without separators; returns null if the file does not exist.
    public static String readFileLines(String dir, String fileName) {
        BufferedReader bufferedReader;
        StringBuilder sb = new StringBuilder();
        BufferedReader openedReader = null;
        try {
            File file = new File(dir, fileName);
            if (!file.exists()) {
                return null;
            }
            // If opening fails, openedReader is still null, so the outer IOException handler
            // returns an empty string.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), decode(0, 5, 7369)));
            while (true) {
                try {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Line terminators are dropped, so "a\nb" becomes "ab".
                    sb.append(readLine);
                } catch (IOException unused) {
                    openedReader = bufferedReader;
                    if (openedReader == null) {
                        return sb.toString();
                    }
                    try {
                        openedReader.close();
                        return sb.toString();
                    } catch (Throwable ignored) {
                        return sb.toString();
                    }
                } catch (Throwable th) {
                    openedReader = bufferedReader;
                    if (openedReader != null) {
                        try {
                            openedReader.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    throw th;
                }
            }
            // A failure while closing is ignored, because the text is already complete.
            try {
                bufferedReader.close();
            } catch (Throwable ignored) {
            }
            return sb.toString();
        } catch (IOException unused) {
            if (openedReader == null) {
                return sb.toString();
            }
            try {
                openedReader.close();
            } catch (Throwable ignored) {
            }
            return sb.toString();
        } catch (Throwable th) {
            if (openedReader != null) {
                try {
                    openedReader.close();
                } catch (Throwable ignored) {
                }
            }
            throw th;
        }
    }
}
