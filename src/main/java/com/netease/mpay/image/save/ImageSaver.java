/*
 * Writes an ImageOutput to shared storage and registers it with the media provider, choosing a
 * route by API level. save() sends devices below API 29 to saveToExternalStorage. That path checks
 * a permission, writes a file under the external storage root, then inserts a media row and sends
 * a broadcast. Newer devices use saveViaMediaStore, which first inserts a row through
 * MediaStoreHelper, then writes through a file descriptor opened on that row and updates one of
 * its columns. Any exception on either path is logged and returned as false.
 */
package com.netease.mpay.image.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageSaver {
    /**
     * Character codes read only by decode; every string literal the class uses is a slice of this
     * table XORed with a per-call key.
     */
    private static short[] table = new short[]{6075, 1933, 1943, 1979, 1940, 1921, 1930, 1920, 1933, 1930,
            1923, 7680, 7698, 7685, 7702, 7742, 7702, 7703, 7706, 7698,
            7738, 7709, 7714, 7763, 7680, 7686, 7696, 7696, 7702, 7702,
            7703, 7753, 7763, 2435, 2449, 2438, 2453, 2493, 2453, 2452,
            2457, 2449, 2489, 2462, 2465, 2512, 2454, 2449, 2457, 2460,
            2453, 2452, 2506, 2512, 1319, 1320, 1314, 1332, 1321, 1327,
            1314, 1384, 1334, 1315, 1332, 1323, 1327, 1333, 1333, 1327,
            1321, 1320, 1384, 1297, 1300, 1295, 1298, 1283, 1305, 1283,
            1310, 1298, 1283, 1300, 1288, 1287, 1290, 1305, 1301, 1298,
            1289, 1300, 1287, 1281, 1283, 7801, 7804, 7785, 7800, 7746,
            7792, 7794, 7801, 7796, 7803, 7796, 7800, 7801, 7963, 7967, 7963,
            7955, 7977, 7938, 7951, 7942, 7955, 3716, 3775, 3770, 3759, 3770,
            6320, 6335, 6325, 6307, 6334, 6328, 6325, 6399, 6328, 6335, 6309,
            6324, 6335, 6309, 6399, 6320, 6322, 6309, 6328, 6334, 6335, 6399,
            6300, 6292, 6293, 6296, 6288, 6286, 6274, 6290, 6288, 6303, 6303,
            6292, 6275, 6286, 6274, 6290, 6288, 6303, 6286, 6295, 6296, 6301,
            6292};private Context context;
    private ImageOutput output;
    private String folder;
    private String fileName;

    public ImageSaver(Context context, ImageOutput output, String folder, String fileName) {
        this.context = context;
        this.output = output;
        this.folder = folder;
        this.fileName = fileName;
    }

    /**
     * The Uri from insertImage is used without a null check, so a null there makes
     * openFileDescriptor throw, and save() reports false. After a successful write the descriptor
     * is closed, then a single column named by decode is set to 0 through update.
     */
    private boolean saveViaMediaStore() throws IOException {
        ContentResolver resolver = context.getContentResolver();
        MediaStoreHelper helper = new MediaStoreHelper(resolver);
        Uri uri = helper.insertImage(folder, fileName, output.source);
        ParcelFileDescriptor parcelFileDescriptor =
                resolver.openFileDescriptor(uri, (decode(0, 1, 6092)), null);
        FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
        boolean written = false;
        try {
            written = output.writeTo(fileOutputStream);
        } finally {
            parcelFileDescriptor.close();
            if (!written) {
                resolver.delete(uri, null, null);
            }
        }
        if (written) {
            ContentValues values = new ContentValues();
            values.clear();
            values.put(decode(1, 11, 2020), 0);
            resolver.update(uri, values, null, null);
            Logger.log(decode(11, 33, 7795) + uri);
            return true;
        } else {
            Logger.log(decode(33, 54, 2544) + uri);
        }
        return false;
    }

    /**
     * Returns false without touching storage when the permission check fails. The folder is
     * resolved against Environment.getExternalStorageDirectory and created with mkdirs when
     * absent. The mkdirs result is ignored, so a failure to create it surfaces as an exception
     * from FileOutputStream, which save() catches.
     */
    private boolean saveToExternalStorage() throws IOException {
        if (!PermissionUtils.hasPermission(context, (decode(54, 95, 1350)))) {
            return false;
        }

        File root = Environment.getExternalStorageDirectory();
        String relativeDirectoryName = folder;
        File dirFile = new File(root, relativeDirectoryName);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String fileName = this.fileName;
        File imageFile = new File(dirFile, fileName);
        FileOutputStream imageOut = new FileOutputStream(imageFile);
        boolean written;
        try {
            written = output.writeTo(imageOut);
        } finally {
            imageOut.close();
        }
        if (written) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // The media row gets a wall-clock time in milliseconds, the source MIME type and the
            // absolute file path, each under a column name from decode.
            long timestamp = new Date().getTime();
            values.put((decode(95, 108, 7709)), timestamp);

            String mimeType = output.source.getMimeType();
            values.put((decode(108, 117, 8054)), mimeType);

            String path = imageFile.getPath();
            values.put((decode(117, 122, 3803)), path);

            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The broadcast carries whatever insert returned, possibly null, and the method still
            // returns true because the file is already written.
            context.sendBroadcast(new Intent((decode(122, 167, 6353)), imageUri));
            return true;
        }
        return false;
    }

    /**
     * API 29 is the split: below it the direct-file path, at or above it the MediaStore path.
     * Catching Throwable means runtime errors such as a null Uri also end as false.
     */
    public boolean save() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return saveToExternalStorage();
            } else {
                return saveViaMediaStore();
            }
        } catch (Throwable e) {
            Logger.log(e);
        }
        return false;
    }

    /**
     * Builds a string of length i2 - i by XORing table entries from index i up to, but not
     * including, i2 with i3. For example, decode(0, 1, k) yields the single char table[0] ^ k.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (table[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
