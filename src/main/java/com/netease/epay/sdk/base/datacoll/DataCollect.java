/*
 * Batches DataPoint records in memory, writes them to disk in batches and uploads the files later.
 * init sets the cache directory once and sets the fixed params, the upload token and the batch
 * size. append and flush hand batches to FileCacheTask, and uploadDiskDps passes every file in the
 * directory to FileUploadTask. append and flush share the class lock, so no point is sent in two
 * batches or lost between them.
 */
package com.netease.epay.sdk.base.datacoll;

import android.content.Context;

import com.netease.epay.sdk.datac.DCListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataCollect {
    private static short[] encryptedStrings = {28227, 28246, 28231, 28255, 28245, 28226, 28237, 28226, 28229, 28281, 25743, 25754,
            25739, 25747, 25753, 25742, 25729, 25742, 25737, 25781, 29035, 28960, 28981, 28964, 28988, 28961, 28966};
    private static String DC_DISK_DIR = decrypt(10, 20, 25834);
    public static String DC_DISK_FILE_SUFFIX = decrypt(20, 27, 28997);
    /**
     * Batch size; it is 6 until init replaces it with cacheSize.
     */
    private static int size = 6;
    /**
     * Points collected since the last batch. A snapshot array is copied out before clear, so each
     * task owns its own data.
     */
    private static List<DataPoint> cachePoints = new ArrayList<DataPoint>(15);
    private static String dcFileDir;
    private static DCListener dcListener;

    /**
     * 保存采集点数据，达到数量则做缓存
     */
    public static synchronized void append(DataPoint dp) {
        // The listener sees each point as soon as it arrives, before batching. With size 6, the
        // sixth append sends all six points and empties the cache; a size of 1 or less sends each
        // point on its own.
        if (dcListener != null) {
            dcListener.dc(dp);
        }
        cachePoints.add(dp);
        if (cachePoints.size() >= size) {
            DataPoint[] data = cachePoints.toArray(new DataPoint[0]);
            new FileCacheTask().execute(data);
            cachePoints.clear();
        }
    }

    /**
     * 强制刷数据到磁盘
     */
    public static synchronized void flush() {
        if (cachePoints.size() > 0) {
            DataPoint[] data = cachePoints.toArray(new DataPoint[0]);
            new FileCacheTask().execute(data);
            cachePoints.clear();
        }
    }

    public static DCListener getDcListener() {
        return dcListener;
    }

    /**
     * 获取数据缓存目录
     */
    public static String getDiskCacheDir() {
        return dcFileDir;
    }

    /**
     * 获取缓存文件的路径
     *
     * @return 文件路径
     */
    private static String getExternalFilePath(Context context, String subName, boolean isFile) {
        // Prefers the app's external files directory and falls back to internal storage, returning
        // null only if both are null. Directory paths get a trailing separator.
        String appResultPath = null;
        File file = context.getApplicationContext().getExternalFilesDir(null);
        if (file == null) {
            file = context.getApplicationContext().getFilesDir();
        }
        if (file != null) {
            appResultPath = file.getAbsolutePath() + File.separator + subName;
            appResultPath = isFile ? appResultPath : appResultPath + File.separator;
        }

        return appResultPath;
    }

    /**
     * The directory is set on the first call only, while the token and batch size are replaced on
     * every call.
     */
    public static void init(Context con, String sdkToken, int cacheSize) {
        if (dcFileDir == null)
            dcFileDir = getExternalFilePath(con, decrypt(0, 10, 28198), false);
        BaseDataPointWrapper.initFixedParams(con, sdkToken);
        DataPointUploadTask.sdkToken = sdkToken;
        size = cacheSize;
    }

    public static void setDcListener(DCListener listener) {
        dcListener = listener;
    }

    /**
     * 上传sd卡里面的数据
     */
    public static void uploadDiskDps() {
        // Nothing is uploaded before init has set the directory, or when the directory is missing
        // or empty.
        if (dcFileDir == null)
            return;
        File dcDiskDir = new File(dcFileDir);
        if (dcDiskDir.exists() && dcDiskDir.isDirectory()) {
            File[] diskFiles = dcDiskDir.listFiles();
            if (diskFiles != null && diskFiles.length > 0) {
                new FileUploadTask().execute(diskFiles);
            }
        }
    }

    private static String decrypt(int start, int end, int keys) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encryptedStrings[start + i] ^ keys);
        }
        return new String(codes);
    }
}
