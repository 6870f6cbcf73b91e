/*
 * Counts CPU cores once and caches the count, then turns it into a thread count for a ThreadMode.
 * API 17+ uses Runtime.availableProcessors. Older systems count the entries of a directory whose
 * names match a pattern, and fall back to 1 if anything throws.
 */
package com.dev.downloader.utils;

import android.os.Build;

import com.dev.downloader.constant.ThreadMode;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class CpuCoreUtil {
    private static short[] encodedChars = {
            -2687, -2595, -2601, -2595, -2687, -2614, -2613, -2600, -2617, -2611, -2613, -2595,
            -2687, -2595, -2601, -2595, -2598, -2613, -2621, -2687, -2611, -2594, -2597, -2687,
    };

    private static String decode(int from, int len, int key) {
        char[] chars = new char[len - from];
        for (int i = 0; i < len - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }

    private static int core;

    public static int getCpuCore() {
        // 0 means not yet computed. If detection itself yields 0, it is retried on every call, and
        // the result is clamped to 1.
        if (core == 0) {
            core = getNumberOfCores();
        }
        return Math.max(1, core);
    }

    private static int getNumberOfCores() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            return getNumCoresOldPhones();
        }
    }

    private static int getNumCoresOldPhones() {
        try {
            class CpuFilter implements FileFilter {
                private static short[] encodedChars = {
                        -16505, -16492, -16495, -16449, -16428, -16439, -16419, -16455, -16433,
                };

                private static String decode(int from, int len, int key) {
                    char[] chars = new char[len - from];
                    for (int i = 0; i < len - from; i++) {
                        chars[i] = (char) (encodedChars[from + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public boolean accept(File pathname) {
                    String path = pathname.getName();
                    return Pattern.matches(decode(0, 9, -16412), path);
                }
            }
            // listFiles returns null when the directory cannot be read; the NullPointerException
            // is then caught and 1 is returned.
            return new File(decode(0, 24, -2642)).listFiles(new CpuFilter()).length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static int getThreadNum(ThreadMode mode) {
        int num = getCpuCore();
        // With 4 cores: Good 4, Performance 8, Extreme 16, Low 1, any other mode max(2, 2) = 2.
        // Other modes get at least 2, even on a single core.
        switch (mode) {
            case Good: break;
            case Performance: num <<= 1; break;
            case Extreme: num <<= 2; break;
            case Low: num = 1; break;
            default: num = Math.max(2, num >> 1); break;
        }
        return Math.max(1, num);
    }
}
