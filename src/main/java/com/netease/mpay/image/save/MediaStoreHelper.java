/*
 * Wraps a ContentResolver to add and find rows in the external image collection. insertImage
 * builds a row from a display name, MIME type, timestamp and a constant flag and inserts it. If
 * that first insert fails or returns null, it retries without the dataColumn entry. queryImage
 * lists rows matching a quoted file name, lets a caller's MatchFilter reject paths and rank the
 * rest, and wraps the winning row's id and path in a MatchedImage. Column names, the volume name
 * and log formats are decode slices of this class's table.
 */
package com.netease.mpay.image.save;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.netease.mpay.Logger;

public class MediaStoreHelper {
     private static short[] table = new short[]{1830, 1841, 1848, 1845, 1824, 1853, 1826, 1841, 1803, 1828, 1845, 1824, 1852, 4219,
            4198, 4202, 4219, 4204, 4208, 4223, 4210, 8819, 8776, 8773, 8799, 8796, 8768, 8781, 8789,
            8819, 8770, 8781, 8769, 8777, 4438, 4434, 4438, 4446, 4452, 4431, 4418, 4427,
            4446, 1346, 1351, 1362, 1347, 1401, 1351, 1346, 1346, 1347, 1346, 2057, 2067, 2111, 2064, 2053,
            2062, 2052, 2057, 2062, 2055, 7423, 7406, 7417, 7421, 7400, 7417, 7381, 7409, 7421, 7419,
            7417, 7369, 7406, 7413, 7356, 7345, 7330, 7356, 7353, 7407, 7356, 7334, 7356, 7353, 7407,
            2514, 6352, 6379, 6374, 6396, 6399, 6371, 6382, 6390, 6352, 6369, 6382, 6370, 6378, 9275,
            9229, 9216, 6486, 6483, 6470, 6487, 6509, 6483, 6486, 6486, 6487, 6486, 9009, 8970, 8967, 8989,
            8990, 8962, 8975, 8983, 9009, 8960, 8975, 8963, 8971, 9038, 8962, 8967, 8965, 8971, 9041,
            1503, 1474, 1486, 1503, 1480, 1492, 1499, 1494, 5728, 5733, 5744, 5729, 5723, 5733, 5728, 5728,
            5729, 5728};
    private ContentResolver resolver;

    public MediaStoreHelper(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Returns null only if both inserts yield null. An exception from the retry insert is not
     * caught here and reaches the caller.
     */
    public Uri insertImage(String folder, String fileName, ImageSource source) {
        Uri result;
        String dataColumn = (decode(0, 13, 1876));
        Uri imageUri = MediaStore.Images.Media.getContentUri(decode(13, 21, 4126));
        ContentValues imageDetails = new ContentValues();

        String displayName = fileName;
        imageDetails.put((decode(21, 34, 8748)), displayName);

        String mimeTypeId = source.getMimeType();
        imageDetails.put((decode(34, 43, 4411)), mimeTypeId);

        Long timeStamp = System.currentTimeMillis();
        imageDetails.put((decode(43, 53, 1318)), timeStamp);

        imageDetails.put((decode(53, 63, 2144)), 1);
        try {
            // No separator is added between the two parts, so a folder of "/Shots" gives
            // "Pictures/Shots" while "Shots" gives "PicturesShots".
            imageDetails.put(dataColumn, Environment.DIRECTORY_PICTURES + folder);
            result = resolver.insert(imageUri, imageDetails);
        } catch (Throwable e) {
            Logger.log(e);
            result = null;
        }
        if (result == null) {
            // The retry sends only the display name, MIME type, timestamp and the constant 1.
            imageDetails.remove(dataColumn);
            result = resolver.insert(imageUri, imageDetails);
        }

        Logger.log(String.format((decode(63, 88, 7324)), result, fileName));
        return result;
    }


    /**
     * Result of queryImage: a content Uri with the row id appended, and the dataColumn path that
     * won the filter's ranking. The constructor logs both, printing a fixed fallback string in
     * place of either one when it is null.
     */
    public static class MatchedImage {
        private static short[] table = new short[]{4609, 4634, 4611, 4611, 1175, 1182, 1156, 1183, 1173, 1233,
                1176, 1180, 1168, 1174, 1172, 1227, 1233, 1156, 1155, 1176, 1241, 1236, 1154, 1240, 1245, 1233,
                1183, 1168, 1180, 1172, 1241, 1236, 1154, 1240};
        public Uri uri;
        public String name;

        MatchedImage(Uri uri, String name) {
            this.uri = uri;
            this.name = name;
            String fallback = (decode(0, 4, 4719));
            Logger.log(String.format((decode(4, 34, 1265)), uri == null ? fallback : uri, name == null ? fallback : name));
        }

        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (table[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    }

    /**
     * accept removes a path from consideration. compare ranks the current best path against a new
     * one, and a result of zero or less lets the new path replace it.
     */
    public interface MatchFilter {
        boolean accept(String path);

        int compare(String path1, String path2);
    }

    /**
     * Returns null when no row passes accept, and also on any exception, including a null cursor.
     * Every row is scanned, so the cursor's sort order, given by a decoded string, decides which
     * of two equally ranked rows wins.
     */
    public MatchedImage queryImage(String fileName, MatchFilter filter) {
        String quote = (decode(88, 89, 2551));
        String dataColumn = (decode(89, 102, 6287));
        String idColumn = (decode(102, 105, 9316));

        try {
            // 根据 filter 中给出的规则匹配
            String[] nameProjection = {
                    idColumn,
                    dataColumn,
                    (decode(105, 115, 6450)),
            };
            String nameSelection = (decode(115, 134, 9070));
            // The file name is wrapped in the quote character before being bound as the only
            // selection argument.
            String[] selectionArgs = {quote + fileName + quote};
            Uri imageUri = MediaStore.Images.Media.getContentUri(decode(134, 142, 1466));
            Cursor cursor = resolver.query(imageUri, nameProjection, nameSelection, selectionArgs, (decode(142, 152, 5636)));
            try {
                long matchId = -1;
                String matchName = null;
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(dataColumn));
                    if (!filter.accept(name)) {
                        continue;
                    }

                    // matchId < 0 means nothing matched yet, so the first accepted row is taken
                    // without calling compare with a null matchName. With accepted paths A then B
                    // and compare(A, B) = 0, B ends as the match.
                    if (matchId < 0 || filter.compare(matchName, name) <= 0) {
                        matchId = cursor.getLong(cursor.getColumnIndex(idColumn));
                        matchName = name;
                    }
                }

                return matchId >= 0 ? new MatchedImage(ContentUris.withAppendedId(imageUri, matchId), matchName) : null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Same XOR slice decoding as MatchedImage.decode, but over this class's table.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (table[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
