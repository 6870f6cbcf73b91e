/*
 * File helpers of the crash handler: str2File writes text into dir/name (making dir when
 * needed), appending or replacing, and answers whether it worked; file2Str reads a file back.
 */
package com.netease.androidcrashhandler.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CUtil {
    public static boolean str2File(String text, String dir, String name, boolean append) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) return false;
        try (FileOutputStream out = new FileOutputStream(new File(folder, name), append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            LogUtils.w("CUtil", "str2File " + name + ": " + e);
            return false;
        }
    }

    public static String file2Str(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
