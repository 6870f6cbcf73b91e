/*
 * Stand-in for the bundled camera view library's listener: video taken or failed, picture taken,
 * camera error; every method does nothing unless overridden.
 */
package com.netease.gl.glidentify.video.cameraview;

public abstract class CameraListener {
    public void onVideoTaken(VideoResult result) {
    }

    public void onVideoFailure(VideoResult result, Throwable exception) {
    }

    public void onPictureTaken(PictureResult result) {
    }

    public void onCameraError(CameraException exception) {
    }
}
