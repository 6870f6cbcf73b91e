/*
 * Overwrites a file with zero bytes and deletes it only when the overwrite fails; NativeHandler
 * calls it on a crash file once the report content exists. The return value tells whether the
 * zero-fill succeeded.
 */
package com.netease.epay.brick.rcollect.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class FileUtils {
    private static short[] ENCODED = {8652, 8675, 8678, 8687, 8671, 8702, 8675, 8678, 8697, 7473, 7454, 7451, 7442,
            7482, 7446, 7449, 7446, 7440, 7442, 7429, 7511, 7444, 7451, 7442, 7446, 7449, 7459, 7455, 7442, 7475, 7454,
            7429, 7427, 7438, 7473, 7454, 7451, 7442, 7511, 7441, 7446, 7454, 7451, 7442, 7443, 26367, 26320, 26325,
            26332, 26348, 26317, 26320, 26325, 26314};

    private static String TAG = decode(45, 54, 26297);

    /**
     * 默认格式化文件大小: 128kb
     */
    private static int DEFAULT_SIZE_KB = 128;

    public static boolean cleanTheDirtyFile(File file) {

        boolean result = false;
        FileOutputStream outputStream = null;
        try {
            byte[] bytes = new byte[1024];
            Arrays.fill(bytes, (byte) 0);
            // Files over 128 KB get ceil(length / 1024) blocks: 200000 bytes gives 195 full blocks
            // plus one of 320, exactly the original length. Smaller files get 128 blocks, the last
            // cut to length % 1024: 3000 bytes gives 127 × 1024 + 952 = 131000 bytes.
            long totalSize = DEFAULT_SIZE_KB;
            long length = file.length();
            if (length > DEFAULT_SIZE_KB * 1024) {
                long remain = length % 1024;
                totalSize = length / 1024;
                if (remain != 0) {
                    totalSize += 1;
                }
            }
            // Opened with append false, so the file is truncated and rewritten from the start.
            outputStream = new FileOutputStream(file.getAbsoluteFile(), false);
            int count = 0;
            while (count < totalSize) {
                count += 1;
                // The last block is shortened whenever length % 1024 is non-zero, for small and
                // large files alike.
                if (count == totalSize && length % 1024 != 0) {
                    outputStream.write(bytes, 0, (int) (length % 1024));
                } else {
                    outputStream.write(bytes);
                }
            }
            outputStream.flush();
            result = true;
        } catch (Exception e) {
            LogUtil.e(decode(0, 9, 8586), decode(9, 45, 7543), e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
        // After a failed overwrite the file is removed instead; the delete result is ignored and
        // false is still returned.
        if (!result) {
            try {
                file.delete();
            } catch (Exception ex) {
            }
        }
        return result;
    }

    // XOR-decodes the range [start, end) of ENCODED with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
