/*
 * Decodes image files into bitmaps shrunk by a whole-number sample factor, so they cover a
 * requested size without loading full resolution, and formats a path together with a size into a
 * string.
 */
package com.netease.epay.brick.picpick.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap Utils
 */
public class BitmapUtils {
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) return null;

        if (reqHeight <= 0 || reqWidth <= 0) {
            return BitmapFactory.decodeFile(path);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight, allocating no pixels.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;

        int widthRatio = options.outWidth / reqWidth;
        int heightRatio = options.outHeight / reqHeight;

        // Largest ratio wins, e.g. 4000x3000 requested at 1000x1000 gives ratios 4 and 3, so
        // sample 4 yields 1000x750; an image smaller than requested gives 0, which is clamped to
        // 1.
        int sampleSize = Math.max(widthRatio, heightRatio);

        options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;

        return BitmapFactory.decodeFile(path, options);
    }

    public static String formatPath(String path, int size) {
        return String.format(decode(0, 5, 1742), path, size);
    }

    private static short[] encoded={1771,1725,1763,1771,1706};
    private static String decode(int start,int end,int key){
        char[] result = new char[end-start];for (int i = 0; i < end-start; i++){result[i] = (char)(encoded[start+i]^key);}return new String(result);
    }
}
