/*
 * Stand-in for the bundled camera view library's camera error (the camera is a device): the
 * reason code (1 could not open, 2 could not preview, 3 no camera).
 */
package com.netease.gl.glidentify.video.cameraview;

public class CameraException extends Exception {
    private final int reason;

    public CameraException(int reason) {
        super("camera error " + reason);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
