/*
 * Finds the name of the current process by reading a file whose path is built from the process id,
 * caches a non-empty result, and compares it with the package name to tell whether the code runs
 * in the app's main process.
 */
package com.netease.epay.logs.pacman.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessUtil {

    /**
     * Filled on the first successful read; a failed or empty read leaves nothing usable cached, so
     * the next call reads again.
     */
    static String cachedProcessName = null;

    public static String readProcessName() {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        // From API 28 the system names the process itself; where it does not, /proc is read.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && !TextUtils.isEmpty(android.app.Application.getProcessName())) {
            cachedProcessName = android.app.Application.getProcessName();
            return cachedProcessName;
        }
        BufferedReader reader = null;
        try {
            int pid = android.os.Process.myPid();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    decode(0, 6, 5821) + pid + decode(6, 14, 6590)), decode(14, 24, 856)));

            StringBuilder builder = new StringBuilder();

            int ch;
            // Reading stops at the first zero character or at end of stream (-1), so trailing zero
            // padding is not included.
            while ((ch = reader.read()) > 0) {
                builder.append((char) ch);
            }

            cachedProcessName = builder.toString();
            return cachedProcessName;
        } catch (Exception e) {
            // Any error yields null, which makes isMainProcess return false.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(context.getPackageName(), readProcessName());
    }
    private static short[] encodedChars = {5778, 5837, 5839, 5842, 5854, 5778, 6545, 6621, 6611, 6618, 6610, 6615, 6608, 6619, 817,
            811, 823, 885, 864, 864, 877, 865, 885, 873};
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
