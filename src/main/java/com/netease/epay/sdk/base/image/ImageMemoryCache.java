/*
 * Keeps decoded bitmaps in one process-wide LRU cache whose budget is counted in bytes, not
 * entries. The first call to getInstance creates it with a 20 MB budget, and every entry is
 * weighed by the bitmap's byte count. put refuses null arguments and skips any bitmap larger than
 * the whole budget. The loader stores images under keys from ImageUtils.buildCacheKey, and
 * getBitmap reads them back by the same key.
 */
package com.netease.epay.sdk.base.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

/**
 * @Description: memory cache for images
 */
public class ImageMemoryCache {

    private static ImageMemoryCache instance;

    /**
     * The first caller builds the cache with 20,971,520 bytes (1024 × 1024 × 20); every later call
     * returns that same object.
     */
    public static ImageMemoryCache getInstance() {
        if (instance == null) {
            synchronized (ImageMemoryCache.class) {
                if (instance == null) {
                    int validCapacity = 1024 * 1024 * 20;

                    instance = new ImageMemoryCache(validCapacity);
                }
            }
        }
        return instance;
    }

    final LruCache<String, Bitmap> cache;

    private ImageMemoryCache(int capacity) {
        // LruCache rejects a max size of 0
        cache = new LruCache<String, Bitmap>(capacity == 0 ? 1 : capacity) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            // Weight is in bytes, so the LRU evicts by memory used. From KitKat on, the allocation
            // size is used, which can exceed getByteCount when a bitmap reuses a larger buffer. A
            // null value falls back to LruCache's default weight.
            protected int sizeOfBitmap(String key, Bitmap value) {
                if (value != null) {
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? value.getAllocationByteCount()
                            : value.getByteCount();
                } else {
                    return super.sizeOf(key, value);
                }
            }
        };
    }

    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    /**
     * Throws NullPointerException on a null key or bitmap. Example: a 6000×4000 ARGB_8888 bitmap
     * is 96,000,000 bytes, over the 20,971,520 budget, so it is not stored.
     */
    void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            throw new NullPointerException(decode(0, 29, 556));
        }

        int size = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? bitmap.getAllocationByteCount()
                : bitmap.getByteCount();
        if (size > getMaxSize()) {
            // Evicts any older bitmap under this key, so a later getBitmap misses instead of
            // returning a stale image.
            cache.remove(key);
            return;
        }
        cache.put(key, bitmap);
    }

    int getMaxSize() {
        return cache.maxSize();
    }

    /**
     * Rebuilds the characters at [start, end) of encoded by XOR-ing each one with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = new short[]{583, 585, 597, 524, 529, 529, 524, 578, 601, 576, 576, 524, 592, 592, 524, 590, 581, 600, 577, 589, 604, 524, 529, 529, 524, 578, 601, 576, 576};
}
