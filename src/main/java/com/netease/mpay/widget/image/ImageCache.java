/*
 * Keeps bitmaps in memory under string keys and evicts the least recently used entries once their
 * total byte size passes a quarter of the maximum heap. getInstance lazily builds one shared
 * instance. put adds each bitmap's size to a running total and then trims the map. clear empties
 * the map, zeroes the total and drops the shared instance, so the next getInstance builds a fresh
 * cache.
 */
package com.netease.mpay.widget.image;

import android.graphics.Bitmap;

import com.netease.mpay.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片内存缓存
 */
public class ImageCache {

    /**
     * Access order makes each get move its entry to the end, so iteration always starts at the
     * least recently used key.
     */
    private Map<String, Bitmap> bitmaps = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last argument true for LRU ordering
    private long currentSize = 0;
    private long maxSize = 0;
    private static ImageCache instance = null;

    /**
     * The budget is a quarter of the heap limit; for example, a 256 MB limit gives 64 MB.
     */
    private ImageCache() {
        // use 1/4 of available heap size
        maxSize = Runtime.getRuntime().maxMemory() / 4;
    }

    private long sizeOf(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Bytes per row times rows: a row 100 pixels wide at 4 bytes per pixel is 400 bytes, and
        // 50 rows give 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    synchronized public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }

        return instance;
    }

    /**
     * This is called only from put, inside its lock. It removes entries from the oldest end until
     * the total fits the budget. With a budget of 100 and a total of 130, removing entries of 20
     * and then 15 leaves 110 and then 95, and the loop stops.
     */
    private void trimToSize() {
        if (currentSize > maxSize) {
            Iterator<Map.Entry<String, Bitmap>> iter = bitmaps.entrySet().iterator();  // least recently accessed item will be the first one iterated
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                currentSize -= sizeOf(entry.getValue());
                iter.remove();
                if (currentSize <= maxSize) {
                    break;
                }
            }

            Logger.log(decode(0, 22, 9224) + bitmaps.size());
        }
    }

    Bitmap get(String key) {
        synchronized (this) {
            try {
                return bitmaps.get(key);
            } catch (NullPointerException e) {
                Logger.logError(e);
                return null;
            }
        }
    }

    void put(String key, Bitmap bitmap) {
        synchronized (this) {
            try {
                if (bitmaps.containsKey(key)) {
                    // The replaced bitmap's size is subtracted first, so putting an existing key
                    // again does not count it twice.
                    currentSize -= sizeOf(bitmaps.get(key));
                }
                bitmaps.put(key, bitmap);
                currentSize += sizeOf(bitmap);
                trimToSize();
            } catch (OutOfMemoryError error) {
                // Running out of memory drops the whole cache, including the shared instance.
                this.clear();
            } catch (Throwable e) {
                Logger.logError(e);
            }
        }
    }

    public void clear() {
        synchronized (this) {
            try {
                bitmaps.clear();
            } catch (NullPointerException e) {
                Logger.logError(e);
            }
            currentSize = 0;
            instance = null;
        }
    }

	private static String decode(int start, int end, int bias){
		char[] chars = new char[end - start];
		for(int index = 0; index < end - start; ++index) {
			chars[index] = (char)(encoded[start + index] ^ bias);
		}
		return new String(chars);
	}
private static short[] encoded = {9291, 9316, 9325, 9321, 9318, 9256, 9323, 9321, 9323, 9312, 9325, 9254, 9256, 9286, 9325, 9343, 9256, 9339, 9313, 9330, 9325, 9256, };
}
