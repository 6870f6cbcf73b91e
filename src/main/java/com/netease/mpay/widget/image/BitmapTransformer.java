/*
 * Changes a loaded bitmap before BitmapLoader caches and shows it (for example rounds it); the key
 * tells transformed copies apart in the memory cache.
 */
package com.netease.mpay.widget.image;

import android.graphics.Bitmap;

public interface BitmapTransformer {
    String getKey();

    Bitmap transform(Bitmap source);
}
