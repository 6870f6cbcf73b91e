/*
 * Turns the image cursor from ImageCursorLoader into ImageItem objects, groups them into folders
 * and posts the folders to the picker's handler. onCreateLoader and onLoadFinished run on the main
 * thread, while onCursorLoaded moves cursor reading and thumbnail matching onto TaskExecutor.
 * buildFolders then sends the result as a WHAT_DATABASE_GOT message. Each load fills new items and
 * folders lists, and the folders list itself is the message payload.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.brick.picpick.task.TaskExecutor;
import com.netease.epay.brick.picpick.util.DeviceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    Handler handler;
    /**
     * Filled on the worker thread and then used directly as the all-images folder's item list, so
     * it is shared rather than copied.
     */
    private List<ImageItem> items;
    private List<ImageFolder> folders;
    private Activity activity;
    String allImagesLabel;

    public FolderLoaderCallbacks(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        items = new ArrayList<>();
        folders = new ArrayList<>();

        allImagesLabel = activity.getString(R.string.epaypp_all_image);
    }

    /**
     * Groups items by bucket name, falling back to the parent directory's name; items with neither
     * still appear in all-images but in no other folder. Folders keep first-seen order, so buckets
     * A, B, A give [A(2), B(1)], and prepending gives [All(3), A, B], which is why index 0 is
     * always all-images.
     */
    private void buildFolders(List<ImageItem> items) {
        List<ImageFolder> folders = new ArrayList<>();
        this.folders = folders;
        // indexMap 的key是文件夹名，value是文件夹在folders里的index
        Map<String, Integer> indexMap = new HashMap<>();
        for (ImageItem item : items) {
            String folderName = item.getBucket();

            if (TextUtils.isEmpty(folderName)) {
                String filePath = item.getPath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    File parent = file.getParentFile();
                    if (parent != null)
                        folderName = parent.getName();
                }
            }

            if (TextUtils.isEmpty(folderName))
                continue;

            ImageFolder folder = null;
            // The name-to-index map keeps grouping to one lookup per item instead of a scan over
            // folders.
            if (indexMap.containsKey(folderName)) {
                int index = indexMap.get(folderName);
                folder = folders.get(index);
            } else {
                folder = new ImageFolder();
                folder.setName(folderName);
                indexMap.put(folderName, folders.size());
                folders.add(folder);
            }

            folder.getItems().add(item);
        }

        ImageFolder allImageFolder = new ImageFolder();
        allImageFolder.setName(allImagesLabel);
        // Starts checked; the picker's highlightSelected overwrites every folder's flag anyway.
        allImageFolder.setChecked(true);
        allImageFolder.setItems(items);
        folders.add(0, allImageFolder);

        indexMap.clear();
        // Sends the list just built; a later buildFolders call builds a new list rather than
        // clearing the one the handler received.
        Message message = handler.obtainMessage(PPConstants.WHAT_DATABASE_GOT, folders);
        handler.sendMessage(message);
    }

    public void onCursorLoaded(Loader<Cursor> loader, final Cursor cursor) {
        // A new list for each load, so a worker from an earlier load never shares it.
        final List<ImageItem> items = new ArrayList<>();
        this.items = items;

        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // When the cursor is reported empty nothing is posted, so the picker's grid stays
                // hidden.
                if (DeviceUtils.isEmpty(cursor))
                    return;

                List<ThumbnailQuery.Thumbnail> thumbnails = null;
                if (activityRef != null) {
                    thumbnails = new ThumbnailQuery(activityRef.get()).queryThumbnails();
                }

                int thumbNails = thumbnails != null ? thumbnails.size() : 0;
                int thumbNailIndex = 0;

                while (cursor.moveToNext()) {
                    // Column indices are looked up by name for every row.
                    int pathIdx = cursor.getColumnIndex(decodeString(0, 5, -18183));
                    int bucketNameIdx = cursor.getColumnIndex(decodeString(5, 24, -19964));
                    int sourceIdIdx = cursor.getColumnIndex(decodeString(24, 27, -17055));

                    // A row is skipped only if the path column is missing; a missing bucket column
                    // makes the getString below fail instead.
                    if (pathIdx == -1)
                        continue;
                    String path = cursor.getString(pathIdx);
                    String bucketName = cursor.getString(bucketNameIdx);

                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    ImageItem item = new ImageItem(path);
                    item.setBucket(bucketName);

                    int imageId = cursor.getInt(sourceIdIdx);

                    // Walks the thumbnail list alongside the cursor without ever moving back: it
                    // advances past thumbnails whose id is at least imageId and stops at the first
                    // smaller one, so matches are found only if both sequences are in the same
                    // descending id order. Example: thumbnail ids [9,7,7,4] and images 9, 7, 5;
                    // image 9 matches index 0 and stops at 7, image 7 matches indexes 1 and 2 (the
                    // last one wins) and stops at 4, and image 5 breaks at once with no thumbnail.
                    while (thumbNailIndex < thumbNails) {
                        ThumbnailQuery.Thumbnail thumbnail = thumbnails.get(thumbNailIndex);
                        if (imageId > thumbnail.imageId)
                            break;

                        if (imageId == thumbnail.imageId)
                            item.setThumbnailPath(thumbnail.filePath);

                        thumbNailIndex++;
                    }

                    items.add(item);
                }

                // Rewound here on the worker once it has been read, before the folders are posted;
                // the loader owns the cursor and may deliver it again.
                cursor.moveToPosition(-1);
                buildFolders(items);
                if (thumbnails != null)
                    thumbnails.clear();
                // Logs the elapsed milliseconds for reading and grouping.
                String log = decodeString(27, 37, -21318) + (System.currentTimeMillis() - start);
                Log.w(decodeString(37, 44, -23532), log);
            }
        });
    }

    private static short[] encodedChars = {-18266, -18275, -18280, -18291, -18280, -19866, -19855, -19865, -19857, -19871, -19856, -19877, -19872, -19859, -19849, -19852, -19864, -19867, -19843, -19877, -19862, -19867, -19863, -19871, -17090, -17144, -17147, -21282, -21285, -21298, -21285, -21350, -21287, -21291, -21303, -21298, -21376, -23452, -23427, -23433, -23452, -23427, -23433, -23425};

    private static String decodeString(int offset, int count, int xor) {
        char[] result = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(result);
    }

    // 以下为主线程
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Called by LoaderManager on the main thread for loader id 0.
        return new ImageCursorLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type delivers the data as Object, so it is cast back to the
        // Cursor that ImageCursorLoader produces.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
