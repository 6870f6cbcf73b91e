/*
 * A thumbnail of the picture picker: loadImage shows a picture through the picker's PictureLoader.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.loader.PictureLoader;

public class PPImageView extends ImageView {
    public PPImageView(Context context) {
        this(context, null);
    }

    public PPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void loadImage(ImageItem item, int size) {
        if (item == null || item.getPath() == null || !(getContext() instanceof ImagePickerActivity)) {
            return;
        }
        PictureLoader loader = ((ImagePickerActivity) getContext()).getPictureLoader();
        if (loader != null) {
            String path = item.getThumbnailPath() != null ? item.getThumbnailPath() : item.getPath();
            loader.load(path, this, size);
        }
    }
}
