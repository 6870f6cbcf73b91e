/*
 * Classifies downloads. parseType maps a save path to a DownloadType value, and the other
 * predicates derive per-file behaviour from DownFile type flags and state. parseType inspects the
 * path only when it contains one of two markers, reads the second split segment, and otherwise
 * defaults to Patch.
 */
package com.dev.downloader.utils;

import android.text.TextUtils;

import com.dev.downloader.constant.DownloadType;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.DownFile;

public class DownloadTypeUtil {
    private static short[] encodedChars = {
            -28291, -28355, -28362, -28377, -28362, -28366, -28384, -28362, -28291,
            -30399, -30454, -30450, -30436, -30454, -30451, -30450, -30435, -30399,
            -30593, -30707,
            -24763, -24768, -24748, -24751, -24764, -24747,
            -27658, -27659, -27651,
            -29616, -29625, -29601,
            -21124, -21144, -21123,
            -12396, -12366, -12355, -12360, -12367, -12380, -12363, -12361, -12353
    };

    private static String decode(int from, int len, int key) {
        char[] chars = new char[len - from];
        for (int i = 0; i < len - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Gdl and Gph are not in this set, so values that parseType returns for those segments fail
     * this check.
     */
    public static boolean isValidBaseType(String type) {
        return DownloadType.Other.value.equals(type) ||
                DownloadType.Patch.value.equals(type) ||
                DownloadType.List.value.equals(type) ||
                DownloadType.Update.value.equals(type);
    }

    public static String parseType(String savepath) {
        // Null or empty paths are classified as Other, not Patch.
        if (TextUtils.isEmpty(savepath)) {
            return DownloadType.Other.value;
        }

        if (savepath.contains(decode(0, 9, -28333)) || savepath.contains(decode(9, 18, -30353))) {
            // split takes a regex and drops trailing empty strings; index 1 is the segment after
            // the first separator.
            final String[] splits = savepath.split(decode(18, 20, -30685));
            // More than two segments are required, so the type segment must be followed by at
            // least one more.
            if (splits.length > 2) {
                final String type = splits[1];
                if (TextUtils.equals(decode(20, 26, -24784), type)) {
                    return DownloadType.Update.value;
                } else if (TextUtils.equals(decode(26, 29, -27759), type)) {
                    return DownloadType.Gdl.value;
                } else if (TextUtils.equals(decode(29, 32, -29641), type)) {
                    // Two different segment names both map to Gph.
                    return DownloadType.Gph.value;
                } else if (TextUtils.equals(decode(32, 35, -21221), type)) {
                    return DownloadType.Gph.value;
                }
            }
        }
        // Paths without a marker or without a recognised segment all fall back to Patch.
        return DownloadType.Patch.value;
    }

    public static boolean shouldUseHostConfig(DownFile file) {
        // Host config, retry modes and config all use the same rule: every type except Other.
        return !file.isOtherType();
    }

    public static boolean hasRetryMode(DownFile file) {
        return !file.isOtherType();
    }

    public static boolean shouldDoConfig(BaseModel file) {
        return !file.isOtherType();
    }

    public static boolean shouldDoHead(DownFile downFile) {
        // Only Patch files whose target URL lacks the marker get a HEAD step; a null targeturl
        // throws NullPointerException.
        return downFile.isPatchType()
                && (!downFile.targeturl.contains(decode(35, 44, -12332)));
    }

    public static boolean shouldFirstLast(DownFile file) {
        return !file.isListType() && file.isFirstLastType();
    }


    public static boolean shouldContinueFromBreakPoint(DownFile file) {
        // Resuming needs a non-list file that is not in RAM mode and has already been split into
        // parts.
        return !file.isListType() && !file.base.rammode && file.dlParted();
    }
}
