/*
 * Stand-in for the bundled camera view library's recorded video: its file path.
 */
package com.netease.gl.glidentify.video.cameraview;

public class VideoResult {
    private final String path;

    public VideoResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
