/*
 * Handed each camera frame as a GL texture with its transform; answers the texture to show.
 */
package com.netease.gl.glidentify.video;

public interface CameraPreviewCallBack {
    int processPreview(int inputTexture, float[] transform, int width, int height);
}
