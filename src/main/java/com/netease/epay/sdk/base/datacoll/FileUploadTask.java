/*
 * Uploads points that were earlier saved to disk as serialized DataPoint arrays, one file each,
 * and deletes each file once its upload succeeds. A static running flag, set in onPreExecute and
 * cleared in onPostExecute, makes a second task started while one is active cancel itself; its
 * doInBackground then returns a marker string at once. The worker first trims the backlog to 500
 * files and waits until at least three seconds have passed since it started. It then reads,
 * encodes and posts the files in order, stopping at the first unexpected exception.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.brick.guard.LogUtil;
import com.netease.epay.sdk.base.util.FileComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;

public final class FileUploadTask extends DataPointUploadTask<File> {
    /**
     * Shared by all instances and touched only in the main-thread callbacks, so only one task does
     * the work at a time.
     */
    private static boolean running = false;

    private String upload(File... files) {
        if (isCancelled()) {
            // A cancelled task does nothing and returns a fixed marker instead of null.
            return decode(0, 8, 8565);
        }
        final int matchCount = 500;
        int i = 0;
        int length = files == null ? 0 : files.length;
        if (length == 0) {
            return null;
        }
        long start = System.currentTimeMillis();

        // Trimming keeps the last 500 files in FileComparator order. With 520 files, indices 0 to
        // 19 are deleted and i ends at 20, so the upload loop starts there and never reads a
        // deleted file.
        if (length > matchCount) {
            //大于500个文件时，排序后删除多余的文件，只保留500个
            Arrays.sort(files, new FileComparator());
            for (; i < length - matchCount; i++) {
                files[i].delete();
                LogUtil.d(decode(8, 41, 7876));
            }
        }
        long writeCost = System.currentTimeMillis() - start;

        // Pads the run to at least 3000 ms from start. If trimming took 200 ms, the thread sleeps
        // 2800 ms; at 3000 ms or more there is no wait. An interrupt only cuts the wait short.
        if (writeCost < 3000) {
            try {
                Thread.sleep(3000 - writeCost);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // 从第一个未被删除的文件开始上传
        for (; i < length; i++) {
            try {
                File file = files[i];
                DataPoint[] points = readPoints(file);
                // A file that cannot be read is logged and left on disk, not deleted.
                if (points == null) {
                    LogUtil.e(decode(41, 94, 8073));
                } else {
                    LogUtil.d(decode(94, 145, 7428));
                    String data = encodePoints(points);
                    if (TextUtils.isEmpty(data))
                        continue; // 数据为空，跳过该文件，处理下一个
                    // On failure the file stays on disk for a later run. Because upload's retry
                    // counter lives in the task, failures add up across files: once two attempts
                    // have failed, the remaining files in this run are not sent.
                    if (upload(data)) {
                        file.delete(); // 当且仅当发送成功的时候才删除文件
                        LogUtil.d(decode(145, 194, 8255));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An unexpected exception ends the whole run, and files not yet reached keep their
                // data for a later task.
                break;
            }
        }
        return null;
    }

    /**
     * Returns null when the file is null, missing or unreadable, or holds something other than a
     * DataPoint array. Every exception is caught, including a failed cast.
     */
    private static DataPoint[] readPoints(File file) {
        DataPoint[] result = null;
        if (file != null && file.exists()) {
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                result = (DataPoint[]) ois.readObject();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected String doInBackground(File... files) {
        return upload(files);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        // The normal path returns null, which never equals the marker, so running is cleared and
        // the next task may proceed.
        if (!decode(194, 202, -26623).equals(result)) {
            running = false;
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // If another task holds the flag, this one is cancelled before doInBackground starts, and
        // its run returns the cancelled marker at once.
        if (running) {
            cancel(true);
        }
        running = true;
    }

    /**
     * Same XOR decoding as the sibling classes; len is the exclusive end index into this class's
     * table.
     */
    private static String decode(int offset, int len, int keef) {
        short[] encodedStr = new short[]{(short)8470, (short)8468, (short)8475, (short)8470, (short)8464, (short)8473, (short)8464, (short)8465, (short)7840, (short)7841, (short)7848, (short)7841, (short)7856, (short)7841, (short)7908, (short)7809, (short)7868, (short)7860, (short)7853, (short)7862, (short)7841, (short)7840, (short)7908, (short)7840, (short)7845, (short)7856, (short)7845, (short)7908, (short)7860, (short)7851, (short)7853, (short)7850, (short)7856, (short)7863, (short)7908, (short)7842, (short)7853, (short)7848, (short)7841, (short)7908, (short)7909, (short)8141, (short)8160, (short)8186, (short)8162, (short)8141, (short)8168, (short)8189, (short)8168, (short)8154, (short)8172, (short)8167, (short)8173, (short)8157, (short)8168, (short)8186, (short)8162, (short)8115, (short)8141, (short)8168, (short)8189, (short)8168, (short)8153, (short)8166, (short)8160, (short)8167, (short)8189, (short)8186, (short)8105, (short)8141, (short)8172, (short)8186, (short)8172, (short)8187, (short)8160, (short)8168, (short)8165, (short)8160, (short)8179, (short)8168, (short)8189, (short)8160, (short)8166, (short)8167, (short)8105, (short)8175, (short)8168, (short)8160, (short)8165, (short)8172, (short)8173, (short)8104, (short)8104, (short)8104, (short)7488, (short)7533, (short)7543, (short)7535, (short)7488, (short)7525, (short)7536, (short)7525, (short)7511, (short)7521, (short)7530, (short)7520, (short)7504, (short)7525, (short)7543, (short)7535, (short)7486, (short)7488, (short)7525, (short)7536, (short)7525, (short)7508, (short)7531, (short)7533, (short)7530, (short)7536, (short)7543, (short)7460, (short)7488, (short)7521, (short)7543, (short)7521, (short)7542, (short)7533, (short)7525, (short)7528, (short)7533, (short)7550, (short)7525, (short)7536, (short)7533, (short)7531, (short)7530, (short)7460, (short)7543, (short)7537, (short)7527, (short)7527, (short)7521, (short)7543, (short)7543, (short)8315, (short)8278, (short)8268, (short)8276, (short)8315, (short)8286, (short)8267, (short)8286, (short)8300, (short)8282, (short)8273, (short)8283, (short)8299, (short)8286, (short)8268, (short)8276, (short)8197, (short)8283, (short)8286, (short)8267, (short)8286, (short)8223, (short)8271, (short)8272, (short)8278, (short)8273, (short)8267, (short)8268, (short)8223, (short)8281, (short)8278, (short)8275, (short)8282, (short)8268, (short)8223, (short)8283, (short)8282, (short)8275, (short)8282, (short)8267, (short)8282, (short)8223, (short)8268, (short)8266, (short)8284, (short)8284, (short)8282, (short)8268, (short)8268, (short)-26526, (short)-26528, (short)-26513, (short)-26526, (short)-26524, (short)-26515, (short)-26524, (short)-26523};
        char[] resultChar = new char[len - offset];
        for (int i = 0; i < len - offset; i ++) {
            resultChar[i] = (char) ((int) encodedStr[offset + i] ^ keef);
        }
        return new String(resultChar);
    }

}
