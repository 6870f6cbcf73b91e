/*
 * Decodes the picker's thumbnails in the background, scaled down to the size asked, and hands each
 * result to the picker's handler (WHAT_LOAD_PICTURE_RESPONSE); onPictureResult then shows it on its
 * view, unless the view has been given another picture since. Decoded thumbnails are kept in a
 * small cache.
 */
package com.netease.epay.brick.picpick.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.PPConstants;
import com.netease.epay.brick.picpick.model.PictureResult;
import com.netease.epay.brick.picpick.task.TaskExecutor;

public class PictureLoader {
    private Handler handler;
    private final LruCache<String, Bitmap> cache = new LruCache<>(64);
    private volatile boolean released;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Shows the picture on the view, from the cache or once it is decoded. */
    public void load(final String path, final ImageView view, final int size) {
        view.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(path, size);
                Handler h = handler;
                if (!released && h != null) {
                    h.obtainMessage(PPConstants.WHAT_LOAD_PICTURE_RESPONSE, new PictureResult(path, view, bitmap)).sendToTarget();
                }
            }
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void onPictureResult(PictureResult result) {
        if (result.bitmap == null) {
            return;
        }
        cache.put(result.path, result.bitmap);
        if (result.path.equals(result.target.getTag())) {
            result.target.setImageBitmap(result.bitmap);
        }
    }

    public void release() {
        released = true;
        handler = null;
        cache.evictAll();
    }
}
