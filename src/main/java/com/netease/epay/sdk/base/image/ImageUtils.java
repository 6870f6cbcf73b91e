/*
 * Bitmap helpers for the SDK. They decode files or bytes down to a size limit, re-compress JPEGs
 * until they fit under a kilobyte cap, encode images to Base64, build memory-cache keys, and
 * rotate photos upright from their EXIF orientation before saving them. The loader uses
 * decodeSampledBytes and buildCacheKey. compressImageFile chains readExifRotation,
 * decodeScreenSized, rotateBitmap and saveBitmapToFile. Several helpers recycle the bitmap they
 * are given, so callers must not use it afterwards.
 */
package com.netease.epay.sdk.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.netease.epay.sdk.base.stream.ByteArrayBufferStream;
import com.netease.epay.sdk.base.stream.NoCopyByteArrayOutputStream;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.base.util.UiUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: utils for image
 */
public class ImageUtils {
    /**
     * Reads only the dimensions first, then decodes again with a whole-number shrink factor.
     * Example: 4000×3000 with limits 1080×2160 is landscape and too wide, so 4000/1080 = 3.7
     * becomes 3. A 500×800 image within limits takes the last branch: 800/1080 becomes 0, then 1.
     */
    public static Bitmap decodeSampledFile(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;

        int inSampleSize;
        if (options.outWidth > options.outHeight && options.outWidth > maxWidth) {
            inSampleSize = (int) (options.outWidth / maxWidth);
        } else if (options.outWidth < options.outHeight && options.outHeight > maxHeight) {
            inSampleSize = (int) (options.outHeight / maxHeight);
        } else {
            // Square images, and images inside both limits, are divided by the smaller limit. A
            // 3000×3000 image with limits 1080×2160 gives 2.
            inSampleSize = (int) (options.outHeight / (maxWidth > maxHeight ? maxHeight : maxWidth));
        }
        if (inSampleSize <= 0)
            inSampleSize = 1;
        options.inSampleSize = inSampleSize;

        // return down-sampled bitmap
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * maxSize is in kilobytes, counted with integer division: 1,100,000 bytes is 1074 KB. Quality
     * starts at 100 and drops by 10 per pass until the JPEG fits. The input bitmap is recycled.
     * The result is a fresh bitmap decoded from the final JPEG, or null when the input is null.
     */
    public static Bitmap compressBitmapToSize(Bitmap bitmap, int maxSize) {
        Bitmap result = null;
        if (bitmap == null)
            return result;
        NoCopyByteArrayOutputStream baos = new NoCopyByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxSize && quality > 0) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        // Compresses once more at the chosen quality into a second stream, whose buffer is then
        // decoded directly.
        ByteArrayBufferStream bbs = new ByteArrayBufferStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bbs);
        ByteArrayInputStream isBm = new ByteArrayInputStream(bbs.getBuffer(), 0, bbs.size());
        result = BitmapFactory.decodeStream(isBm, null, null);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Uses the same quality loop as compressBitmapToSize but returns the JPEG as Base64. Unlike
     * that method, it leaves the input bitmap alive.
     */
    public static String compressAndEncodeBase64(Bitmap bitmap, int maxSize) {
        String base64str = null;
        if (bitmap == null)
            return null;
        NoCopyByteArrayOutputStream baos = new NoCopyByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxSize && quality > 0) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        ByteArrayBufferStream bbs = new ByteArrayBufferStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bbs);
        base64str = SdkBase64.encode(bbs.getBuffer(), bbs.size());
        return base64str;
    }

    /**
     * PNG is lossless, so the quality argument does not shrink the output. The bitmap must be
     * non-null.
     */
    public static String encodePngToBase64(Bitmap bitmap) {
        String base64str = null;
        ByteArrayBufferStream bbs = new ByteArrayBufferStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bbs);
        base64str = SdkBase64.encode(bbs.getBuffer(), bbs.size());
        return base64str;
    }

    /**
     * Joins the path's hashCode, the width and the height with two separators, so each requested
     * size of one path gets its own key.
     */
    public static String buildCacheKey(String path, int width, int height) {
        StringBuffer sb = new StringBuffer();
        sb.append(path.hashCode()).append(decode(11, 16, 2401)).append(width)
                .append(decode(16, 17, 6912)).append(height);
        return sb.toString();
    }

    /**
     * Same size rule as decodeSampledFile. For data that is not an image, the first pass leaves
     * both dimensions at -1, the factor becomes 1, and the second decode returns null, which the
     * loader treats as a failure.
     */
    public static Bitmap decodeSampledBytes(byte[] data, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int inSampleSize;
        if (options.outWidth > options.outHeight && options.outWidth > maxWidth) {
            inSampleSize = (int) (options.outWidth / maxWidth);
        } else if (options.outWidth < options.outHeight && options.outHeight > maxHeight) {
            inSampleSize = (int) (options.outHeight / maxHeight);
        } else {
            inSampleSize = (int) (options.outHeight / (maxWidth > maxHeight ? maxHeight : maxWidth));
        }
        if (inSampleSize <= 0)
            inSampleSize = 1;
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;

        // return down-sampled bitmap
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Returns the original path when it is empty or the photo needs no rotation. Otherwise it
     * decodes the photo at screen size, rotates it and writes it as a JPEG. It writes to
     * parentPath, or over the original when parentPath is empty. Returns the written path, the
     * original path if decoding fails, or null if writing fails.
     */
    public static String compressImageFile(String picPath, Context context,String parentPath) {
        int rotateDegree;
        String data = picPath;
        if (TextUtils.isEmpty(picPath)) {
            return picPath;
        }
        rotateDegree = readExifRotation(picPath);
        if (rotateDegree == 0) {
            return picPath;
        }

        Bitmap bitmap = decodeScreenSized(context, data);
        if (bitmap != null) {
            bitmap = rotateBitmap(rotateDegree, bitmap);
            data = saveBitmapToFile(bitmap, picPath, parentPath);
        }
        return data;
    }

    /**
     * A screen width of 0 falls back to 1080. The height limit is twice the width, e.g. 1080×2160.
     */
    public static Bitmap decodeScreenSized(Context context, String path) {
        int windowWidth = UiUtil.getScreenWidthInPixels(context);
        if (0 == windowWidth)
            windowWidth = 1080;
        return decodeSampledFile(path, windowWidth, windowWidth * 2);
    }

    /**
     * Only the 90, 180 and 270 orientations map to an angle. Normal, flipped or missing tags and
     * unreadable files all give 0.
     */
    public static int readExifRotation(String path) {
        int result = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int ori = exif.getAttributeInt(decode(0, 11, 7175), 1);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * If memory runs out, the input comes back unrotated. The input is recycled only when a
     * different bitmap is returned, so a returned bitmap is never recycled.
     */
    public static Bitmap rotateBitmap(int degress, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(degress);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            // fall back to the unrotated bitmap
        }
        if (rotated == null)
            rotated = bitmap;
        if (bitmap != rotated && !bitmap.isRecycled())
            bitmap.recycle();
        return rotated;
    }

    /**
     * The bitmap is always recycled in the finally block, even when writing fails.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String oldFilePath, String newFilePath) {
        if (bitmap == null)
            return oldFilePath;

        String targetPath = null;
        if (TextUtils.isEmpty(newFilePath)) {
            if (TextUtils.isEmpty(oldFilePath))
                return oldFilePath;
            else
                try {
                    // With no new path, the original file is deleted and then rewritten at the
                    // same path. If the write then fails, the method returns null and the original
                    // file is gone.
                    new File(oldFilePath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            targetPath = oldFilePath;
        } else {
            targetPath = newFilePath;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return targetPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.closeStream(fos);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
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

    private static short[] encoded = new short[]{7240, 7285, 7278, 7266, 7273, 7283, 7270, 7283, 7278, 7272, 7273, 2322, 2312, 2331, 2308, 2395, 6954};
}
