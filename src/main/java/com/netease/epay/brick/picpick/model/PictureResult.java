/*
 * A thumbnail that PictureLoader decoded: the picture's path, the view that asked for it and the
 * bitmap (null when it could not be read).
 */
package com.netease.epay.brick.picpick.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class PictureResult {
    public final String path;
    public final ImageView target;
    public final Bitmap bitmap;

    public PictureResult(String path, ImageView target, Bitmap bitmap) {
        this.path = path;
        this.target = target;
        this.bitmap = bitmap;
    }
}
