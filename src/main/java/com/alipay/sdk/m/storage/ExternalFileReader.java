/*
 * Reads a stored value by file name. When the value is blank or cannot be read, it removes the
 * file of the same name under a fixed directory in external storage.
 */
package com.alipay.sdk.m.storage;

import java.io.File;

import com.alipay.sdk.m.util.StringUtil;

public final class ExternalFileReader {
    private static short[] encryptedChars = {6167, 6250, 6208, 6218, 6221, 6236, 6228, 6266, 6230, 6231, 6239, 6224, 6238 };

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 读取文件内容；内容为空时删除外部存储中的对应文件并返回删除结果
     */
    public static String readFile(String fileName) {
        String ret = "";
        try {
            ret = FileContentReader.read(fileName);
        } catch (Throwable ignored) {
        }
        // A blank result returns whatever deleteFile gives: an empty string if the file existed
        // and deletion was attempted, otherwise null. Non-blank content is returned unchanged.
        if (StringUtil.isBlank(ret)) {
            return ExternalStorageUtils.deleteFile(decrypt(0, 13, 6201) + File.separator + fileName);
        }
        return ret;
    }
}
