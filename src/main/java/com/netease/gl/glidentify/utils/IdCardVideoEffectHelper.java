/*
 * The effect step between the camera texture and the preview; the face check shows the camera
 * image as it is, so the input texture is passed through.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;

import com.netease.gl.glidentify.video.MediaRecord;

public class IdCardVideoEffectHelper {
    private final Context context;
    private final MediaRecord mediaRecord;

    public IdCardVideoEffectHelper(Context context, MediaRecord mediaRecord) {
        this.context = context;
        this.mediaRecord = mediaRecord;
    }

    public int transferCameraInputTexture(int texture, int height, int width, int rotation, boolean front) {
        return texture;
    }

    public void release() {
    }
}
