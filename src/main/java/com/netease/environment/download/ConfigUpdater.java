/*
 * Fetches an encrypted configuration file over HTTP on a background thread and applies it.
 * updateConfig raises a switch in PrefsStore, then hands downloadFile a listener. downloadFile
 * streams the response into a file under the cache directory and reports start, progress and
 * finish to that listener on the worker thread. On success the listener decrypts the file, stores
 * settings taken from JSON sections, refreshes ConfigCache, copies the file to the private path
 * and records the URL. The switch is lowered and the elapsed time reported whether or not the
 * download succeeded.
 */
package com.netease.environment.download;

import android.content.Context;

import com.netease.environment.EnvManager;
import com.netease.environment.cache.ConfigCache;
import com.netease.environment.config.AppConfig;
import com.netease.environment.config.PrefsStore;
import com.netease.environment.config.StatsReporter;
import com.netease.environment.listener.ProgressListener;
import com.netease.environment.security.AesCipher;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.FileUtil;
import com.netease.environment.security.JsonBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ConfigUpdater {

    /**
     * Table read by the static string helper; each anonymous class below carries its own table of
     * the same name, which its own helper reads instead.
     */
    private static short[] $ = {};

    /**
     * Built once at class initialisation from the table and used as the tag for every log line,
     * including those from the anonymous classes.
     */
    private static String logTag = $(9, 10, 4107);

    /**
     * 下载配置文件
     * 
     * @param url
     *            下载路径
     * @param path
     *            文件保存目录
     * @param fileName
     *            文件名
     * @param listener
     *            监听器
     */
    private static void downloadFile(String url, String path, String fileName, ProgressListener listener) {
        // Each call creates its own single-thread executor, so the download and every listener
        // callback run off the caller's thread and downloadFile returns at once.
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            private final short[] $ = {};

            @Override
            public void run() {
                if (listener != null)
                    listener.onStart();
                HttpURLConnection conn = null;
                InputStream is = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                File file = null;
                try {
                    // HttpURLConnection throws IOException from getInputStream when the server
                    // answers with a status of 400 or above, so such responses end in the
                    // IOException branch rather than at the status check.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    is = new BufferedInputStream(conn.getInputStream());
                    // May be -1 when the server sends no length; the percent below then comes out
                    // negative.
                    int length = conn.getContentLength();
                    int respondCode = conn.getResponseCode();
                    // Any other status that gets this far, such as another 2xx, writes no file and
                    // leads to onFinish(false).
                    if (respondCode == HttpURLConnection.HTTP_OK) {
                        File tempFile = new File(path);
                        // Creates the target directory and any missing parents on first use.
                        if (!tempFile.exists() && !tempFile.isDirectory())
                            tempFile.mkdirs();
                        file = new File(tempFile, fileName);
                        // Any earlier file of the same name is deleted and recreated empty before
                        // writing.
                        if (file.exists())
                            file.delete();
                        file.createNewFile();
                        bis = new BufferedInputStream(is);
                        fos = new FileOutputStream(file);
                        bos = new BufferedOutputStream(fos);

                        byte[] buffer = new byte[1024];
                        long total = 0;
                        int readTemp = -1;
                        int percent = 0;
                        while ((readTemp = bis.read(buffer)) != -1) {
                            bos.write(buffer, 0, readTemp);
                            total += readTemp;
                            // Cumulative share of the reported length: for a length of 4096, after
                            // the second 1024-byte read total is 2048 and percent is 50.
                            percent = (int) ((double) total / length * 100);
                            if (listener != null)
                                listener.onProgress(percent);
                        }
                        // 写完后先关闭流，再通知监听器
                        bos.flush();
                        // The file must be fully written here because onFinish, called next on the
                        // same thread, may read it back; the finally block closes these streams
                        // again and only prints any resulting IOException.
                        bos.close();
                        fos.flush();
                        fos.close();
                        is.close();
                        bis.close();
                    }
                    // Reached with true after a complete write, or with false for a non-200 status
                    // that did not throw.
                    if (listener != null)
                        listener.onFinish(respondCode == HttpURLConnection.HTTP_OK);
                } catch (MalformedURLException e) {
                    // Each failure branch deletes the partly written file, logs, reports the
                    // exception to StatsReporter and signals onFinish(false); file is still null
                    // if the failure came before the status check passed.
                    if (file != null && file.exists())
                        file.delete();
                    DebugLog.logError(logTag, $(56, 95, -22513));
                    StatsReporter.recordException(e);
                    if (listener != null)
                        listener.onFinish(false);
                } catch (IOException e) {
                    if (file != null && file.exists())
                        file.delete();
                    DebugLog.logError(logTag, $(27, 56, -22930));
                    StatsReporter.recordException(e);
                    if (listener != null)
                        listener.onFinish(false);
                } catch (Exception e) {
                    if (file != null && file.exists())
                        file.delete();
                    DebugLog.logError(logTag, $(0, 27, -26361));
                    StatsReporter.recordException(e);
                    if (listener != null)
                        listener.onFinish(false);
                } finally {
                    // Closes whatever was opened, outer wrappers first, even after an exception;
                    // failures here are only printed.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Releases the connection last, after its streams are closed.
                    if (conn != null)
                        conn.disconnect();
                }

            }

            // Builds a string of length i1 - i by XOR-ing each table entry from index i onward
            // with the key i2; for i=56 and i1=95 that gives 39 characters.
            private String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        });
    }

    /**
     * 更新配置文件
     * 
     * @param context
     *            上下文
     * @param version
     *            配置文件下载地址
     */
    public static void updateConfig(final Context context, final String version) {
        // Raised before the download starts and lowered in onFinish on every outcome, so it stays
        // true while a download is in flight.
        PrefsStore.putSwitch(context, true);
        DebugLog.logInfo(logTag, $(0, 9, 6686) + version);
        // 异步下载配置文件
        downloadFile(version, FileUtil.getCacheDirPath(context), FileUtil.getCacheFileName(), new ProgressListener() {

            private final short[] $ = {};

            // Set in onStart, which run calls before any other callback, so onFinish can compute
            // the elapsed time.
            long startTime = 0;

            @Override
            public void onStart() {
                DebugLog.logInfo(logTag, $(0, 24, 2862));
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFinish(boolean success) {
                DebugLog.logInfo(logTag, $(24, 52, 8219) + success);
                // On failure nothing is decrypted or copied; only the switch and timing steps
                // below run.
                if (success) {
                    String cacheFilePath = FileUtil.getCacheFilePath(context);
                    DebugLog.logInfo(logTag, $(52, 66, 6199) + AppConfig.getConfigKey() + cacheFilePath);
                    String newFilePath = FileUtil.getPrivateFilePath(context);
                    String jsonCacheStr = FileUtil.readText(cacheFilePath);
                    // The downloaded file holds Base64 text that is decrypted with the configured
                    // key before the JSON check.
                    jsonCacheStr = AesCipher.decryptBase64(jsonCacheStr, AppConfig.getConfigKey());
                    // Content that does not decrypt to valid JSON is neither stored nor copied to
                    // the private path.
                    if (JsonBuilder.isValidJson(jsonCacheStr)) {
                        try {
                            JSONObject objectJsonObject = new JSONObject(jsonCacheStr);
                            // This section may be absent; then the optBoolean call throws
                            // NullPointerException, which the catch below absorbs, skipping the
                            // remaining settings.
                            JSONObject sdkJsonObject = objectJsonObject.optJSONObject($(66, 74, 7159));
                            PrefsStore.putFlag(context, sdkJsonObject.optBoolean($(74, 80, 1946), true));
                            // Defaults apply when a key is missing: 60 * 60 * 1000 = 3600000 ms
                            // (one hour) for the timestamp value and 1000 for the interval.
                            PrefsStore.putTimestamp(context, sdkJsonObject.optLong($(80, 94, 6984), 60 * 60 * 1000));
                            PrefsStore.putInterval(context, sdkJsonObject.optLong($(94, 105, 4962), 1000));
                            // A second section of the same object goes to ConfigCache; this line
                            // is only reached when the three settings above were stored without
                            // error.
                            ConfigCache.updateConfigs(objectJsonObject.optJSONObject($(105, 110, 1684)));
                        } catch (Exception e) {
                            DebugLog.logInfo(logTag, $(110, 131, 8854));
                            e.printStackTrace();
                        }
                        // Runs even if parsing threw, so the current time is recorded and the file
                        // copied for any content that passed the JSON check.
                        PrefsStore.putCount(context, System.currentTimeMillis());
                        boolean copySuccess = FileUtil.copyFile(cacheFilePath, newFilePath);
                        DebugLog.logInfo(logTag, $(131, 149, 7828) + newFilePath);
                        // If the copy fails, the stored URL is left unchanged.
                        if (copySuccess) {// 复制成功后保存下载地址
                            PrefsStore.putPrefixedString(context, AppConfig.getConfigUrlKey(), version);
                            DebugLog.logInfo(logTag, $(149, 170, 5119) + EnvManager.getRegularVersion());
                        }
                        DebugLog.logInfo(logTag, $(170, 195, 2982));
                    } else {
                        DebugLog.logInfo(logTag, $(195, 220, 2279));
                    }

                }
                // Lowered on every outcome, including failed downloads and invalid content.
                PrefsStore.putSwitch(context, false);

                // 统计下载配置文件花费的时间
                long endTime = System.currentTimeMillis();
                // Measured from onStart; covers the download and, on success, the decrypt, parse
                // and copy steps.
                long timeInterval = endTime - startTime;
                DebugLog.logInfo(logTag, $(220, 257, 9722) + timeInterval + $(257, 259, 1251));
                StatsReporter.saveTimestamp($(259, 267, 3472), timeInterval);
            }

            private String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }

        });

    }

    /**
     * Static form of the same XOR helper, used by logTag and updateConfig and reading the
     * class-level table.
     */
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }
}
