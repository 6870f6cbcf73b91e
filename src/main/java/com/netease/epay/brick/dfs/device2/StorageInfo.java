/*
 * Reports the total size of external storage and of the data partition as readable strings. Each
 * size comes from the block count times the block size from StatFs, then passes through
 * formatStorageSize. External storage is measured only when its state equals a decoded value, and
 * otherwise the result is empty. Literals come from decodeString over this class's table.
 */
package com.netease.epay.brick.dfs.device2;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储信息
 */

public class StorageInfo {

    public static String getExternalStorageSize() {
        String result = "";
        if (isExternalStorageStateMatched()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long count = statFs.getBlockCount();
            long blockSize = statFs.getBlockSize();
            // Both operands are already long, so the product cannot overflow int the way an int
            // multiply could.
            long size = count * blockSize;
            result = formatStorageSize(size);
        }
        return result;
    }

    public static String getDataStorageSize() {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long count = statFs.getBlockCount();
        long blockSize = statFs.getBlockSize();
        // Unlike getExternalStorageSize, this runs without any state check.
        long size = count * blockSize;
        return formatStorageSize(size);
    }

    public static boolean isExternalStorageStateMatched() {
        String status = Environment.getExternalStorageState();
        // Calling equals on the decoded constant means a null state returns false rather than
        // throwing.
        if (decodeString(14, 21, 3911).equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the largest unit the size reaches and divides by it as a double. For example,
     * 3221225472 bytes is at least 1024^3, so it becomes 3.0, is formatted with the decoded
     * pattern, and gets a two-character suffix. A size of 500 is printed as an integer plus a
     * one-character suffix. Zero or a negative size gives a fixed decoded string.
     */
    public static String formatStorageSize(long size) {
        StringBuilder sb = new StringBuilder();
        DecimalFormat df = new DecimalFormat(decodeString(0, 5, 5442));
        // The thresholds are checked from largest to smallest, so each size matches exactly one
        // unit. 1024^3 still fits in an int.
        if (size >= 1024 * 1024 * 1024) {
            double result = size;
            sb.append(df.format(result / (1024 * 1024 * 1024)));
            sb.append(decodeString(5, 7, 6033));
        } else if (size >= 1024 * 1024) {
            double result = size;
            sb.append(df.format(result / (1024 * 1024)));
            sb.append(decodeString(7, 9, 10083));
        } else if (size >= 1024) {
            double result = size;
            sb.append(df.format(result / (1024)));
            sb.append(decodeString(9, 11, 3697));
        } else if (size <= 0) {
            sb.append(decodeString(11, 13, 3060));
        } else {
            sb.append((int) size);
            sb.append(decodeString(13, 14, 4416));
        }
        return sb.toString();
    }

    private static short[] encodedStrings = { 5473, 5473, 5473, 5484, 5490,
            6102, 6099, 10030, 10017, 3642, 3635, 3012, 2998, 4354, 3882, 3880,
            3890, 3881, 3891, 3874, 3875 };

    /**
     * Returns end minus start characters, each one a table entry XORed with the mask.
     */
    private static String decodeString(int start, int end, int mask) {
        char[] ca = new char[end - start];

        for (int i = 0; i < end - start; i++)
            ca[i] = (char) (encodedStrings[start + i] ^ mask);

        return new String(ca);
    }

}
