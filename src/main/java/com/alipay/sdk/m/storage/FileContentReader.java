/*
 * Reads the process's copy of a stored file's text: the system property named like the file
 * (SecureStore.writeJsonField sets that copy when it drops the file). Answers "" when there is
 * none.
 */
package com.alipay.sdk.m.storage;

public final class FileContentReader {
    public static String read(String fileName) {
        return System.getProperty(fileName, "");
    }
}
