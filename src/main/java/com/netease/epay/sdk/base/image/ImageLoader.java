/*
 * Downloads images with OkHttp, decodes them to a requested size, stores them in the memory cache
 * and reports to callbacks. The first constructor builds one shared client, with a disk HTTP cache
 * only when a permission check passes. The static pendingCallbacks map merges requests for the
 * same URL that overlap in time. The first load enqueues the network call, and later loads only
 * add their callback. When the call completes, the whole list is removed and notified. cancel and
 * resume only stop or restore delivery to this loader's most recent callback.
 */
package com.netease.epay.sdk.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @Description: load single image
 */
public class ImageLoader {

    /**
     * Holds the most recently enqueued call; cancel() does not touch it.
     */
    private Call call;
    /**
     * The only callback that cancel() suppresses; callbacks from other loaders waiting on the same
     * URL are still notified.
     */
    private ImageLoadCallback lastCallback;
    private boolean cancelled = false;

    private static OkHttpClient client;
    /**
     * Keyed by URL and shared by all loaders; an entry is present only while a request for that
     * URL is in flight.
     */
    private static Map<String, List<ImageLoadCallback>> pendingCallbacks = new Hashtable<>();

    public interface ImageLoadCallback {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String msg);
    }

    /**
     * The client is built once per process. The disk cache goes in SdkConfig.customerCachePath if
     * that directory exists or can be created, otherwise in getCacheDirectory. It is sized by
     * computeCacheSize. Without the permission there is no disk cache. Failed connections are
     * retried, with a 10-second connect timeout.
     */
    public ImageLoader(Context context) {
        if (client == null) {
            synchronized (ImageLoader.class) {
                if (client == null) {
                    Cache cache = null;
                    if (PermissionUtils.hasSelfPermissions(context, decode(0, 41, 5294)))
                    {
                        File cacheDir;
                        if (SdkConfig.customerCachePath != null) {
                            cacheDir = new File(SdkConfig.customerCachePath);
                            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                                cacheDir = getCacheDirectory(context);
                            }
                        } else {
                            cacheDir = getCacheDirectory(context);
                        }
                        long size = computeCacheSize(cacheDir);
                        cache = new Cache(cacheDir, size);

                    }

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.retryOnConnectionFailure(true);
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    if (cache != null)
                        builder.cache(cache);

                    client = builder.build();

                }

            }

        }
    }

    public void load(final String url, final ImageLoadCallback callback, final ImageSize size) {

        // A URL that fails this prefix check gets onFailed at once. It never reaches the pending
        // map or lastCallback.
        if (!url.startsWith(decode(68, 72, 324))) {
            callback.onFailed(decode(72, 98, 4264) + url);
            return;
        }

        lastCallback = callback;

        // A request for this URL is already running, so this callback just waits for it. It gets
        // the bitmap decoded at the first caller's size, not at its own.
        List<ImageLoadCallback> callbacks;
        synchronized (pendingCallbacks) {
            List<ImageLoadCallback> temp = pendingCallbacks.get(url);
            if (temp != null) {
                if (!temp.contains(callback))
                    temp.add(callback);
                return;
            }

            callbacks = Collections.synchronizedList(new ArrayList<ImageLoadCallback>());
            callbacks.add(callback);
            pendingCallbacks.put(url, callbacks);
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        call = client.newCall(request);

        // OkHttp calls these methods on its worker threads, so the callbacks are not on the main
        // thread.
        call.enqueue(new Callback() {
            private final short[] callbackEncoded = new short[]{14450, 14421, 14429, 14424, 14417, 14416, 14356, 14400, 14427, 14356, 14416, 14417, 14423, 14427, 14416, 14417, 14356, 14422, 14429, 14400, 14425, 14421, 14404, 14362};

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                // The list is removed before notifying, so a load for the same URL made during or
                // after delivery starts a new request.
                List<ImageLoadCallback> callbacks = pendingCallbacks.remove(url);
                if (callbacks != null) {
                    for (ImageLoadCallback callback : callbacks) {
                        // Skips a callback only when this loader is cancelled and the callback is
                        // its lastCallback.
                        if (!cancelled || callback != lastCallback)
                            callback.onFailed(e.getMessage());
                    }
                    callbacks.clear();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    byte[] bytes = responseBody.bytes();
                    // A null result here, for example from bytes that are not an image, is turned
                    // into a failure with a fixed message.
                    Bitmap bitmap = ImageUtils.decodeSampledBytes(bytes, size.width, size.height);

                    if (bitmap != null) {
                        // The key includes the requested size, so one URL loaded at two sizes
                        // gives two separate cache entries.
                        String cacheKey = ImageUtils.buildCacheKey(url, size.width, size.height);

                        // put image to memory cache
                        ImageMemoryCache.getInstance().put(cacheKey, bitmap);

                        List<ImageLoadCallback> callbacks = pendingCallbacks.remove(url);
                        if (callbacks != null) {
                            for (ImageLoadCallback callback : callbacks) {
                                if (!cancelled || callback != lastCallback)
                                    callback.onSuccess(url, bitmap);
                            }
                            callbacks.clear();
                        }

                    } else {
                        onFailure(call, new IOException(decodeCallbackString(0, 24, 14388)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e.getMessage()));
                }
            }

            private String decodeCallbackString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (callbackEncoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Only the flag changes: the download still runs and the result is still cached; only delivery
     * to lastCallback stops.
     */
    public void cancel() {
        cancelled = true;
    }

    public void resume() {
        cancelled = false;
    }

    /**
     * Uses the volume's total block count times the block size, divided by 50, which is 2% of its
     * capacity, then clamps the result to 5–50 MB. Example: a 32 GB volume gives 34,359,738,368 /
     * 50 ≈ 687 MB, clamped to 52,428,800. A 128 MB volume gives about 2.7 MB, raised to 5,242,880.
     * If StatFs rejects the path, the result is 5 MB.
     */
    private long computeCacheSize(File cacheDir) {
        long size = 0;
        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            long available = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                    statFs.getBlockCount() : statFs.getBlockCountLong();
            long blockSize = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) ?
                    statFs.getBlockSize() : statFs.getBlockSizeLong();
            size = available * blockSize / 50;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            size = 1024 * 1024 * 5;
        }

        // MIN_DISK_CACHE_SIZE < size < MAX_DISK_CACHE_SIZE
        return Math.max(Math.min(size, 1024 * 1024 * 50), 1024 * 1024 * 5);
    }

    private File getCacheDirectory(Context context) {
        File appCacheDir = null;
        // When external storage reports the expected state, the directory goes under external
        // storage. Otherwise it goes under the app's internal cache directory, with the same
        // subfolder name.
        if (Environment.getExternalStorageState().equals(decode(41, 48, 8155)))
        {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            appCacheDir = new File(externalStorageDirectory, decode(48, 68, 7325));
        }

        if (appCacheDir == null) {
            appCacheDir = new File(context.getApplicationContext().getCacheDir(), decode(48, 68, 7325));
        }
        // The result of mkdirs is ignored, so the directory may still be missing when it is
        // returned.
        if (!appCacheDir.exists())
            appCacheDir.mkdirs();
        return appCacheDir;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = new short[]{5327, 5312, 5322, 5340, 5313, 5319, 5322, 5248, 5342, 5323, 5340, 5315, 5319, 5341, 5341, 5319, 5313, 5312, 5248, 5369, 5372, 5351, 5370, 5355, 5361, 5355, 5366, 5370, 5355, 5372, 5344, 5359, 5346, 5361, 5373, 5370, 5345, 5372, 5359, 5353, 5355, 8118, 8116, 8110, 8117, 8111, 8126, 8127, 7346, 7416, 7405, 7420, 7396, 7406, 7417, 7414, 7346, 7422, 7420, 7422, 7413, 7416, 7406, 7346, 7412, 7408, 7418, 7346, 300, 304, 304, 308, 4334, 4289, 4292, 4301, 4349, 4314, 4292, 4232, 4289, 4315, 4232, 4294, 4295, 4316, 4232, 4297, 4232, 4288, 4316, 4316, 4312, 4232, 4317, 4314, 4292, 4242};
}
