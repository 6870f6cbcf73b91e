/*
 * Stand-in for the bundled camera view library's taken picture: its JPEG bytes.
 */
package com.netease.gl.glidentify.video.cameraview;

public class PictureResult {
    private final byte[] data;

    public PictureResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
