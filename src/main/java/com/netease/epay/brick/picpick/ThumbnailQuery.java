/*
 * Reads every row of the external image thumbnails table into Thumbnail pairs of image id and file
 * path, in the order the query's sort clause sets. FolderLoaderCallbacks calls it from a worker
 * thread and walks the list alongside its image cursor to attach thumbnail paths.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ThumbnailQuery {
    Activity activity;

    public ThumbnailQuery(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<Thumbnail> queryThumbnails() {
        String[] projection = {decodeString(0, 8, 7250), decodeString(8, 13, 9491)};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, decodeString(13, 26, 5984));
        int count = cursor.getCount();
        // The list's capacity is set to the row count so it never has to grow while filling.
        ArrayList<Thumbnail> thumb = new ArrayList<>(count);
        while (cursor.moveToNext()) {
            // Columns are read by position, so the projection must list the id column first and
            // the path column second.
            int imageId = cursor.getInt(0);
            String filePath = cursor.getString(1);

            thumb.add(new Thumbnail(imageId, filePath));
        }
        cursor.close();

        return thumb;
    }

    private static short[] encodedChars = {7227, 7231, 7219, 7221, 7223, 7181, 7227, 7222, 9548, 9591, 9586, 9575, 9586, 5897, 5901, 5889, 5895, 5893, 5951, 5897, 5892, 5952, 5924, 5925, 5939, 5923};

    private static String decodeString(int offset, int count, int xor) {
        char[] result = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(result);
    }

    /**
     * Plain pair with public mutable fields, matched against image ids by FolderLoaderCallbacks.
     */
    public static class Thumbnail {
        public int imageId;
        public String filePath;

        public Thumbnail(int imageId, String filePath) {
            this.imageId = imageId;
            this.filePath = filePath;
        }
    }
}
