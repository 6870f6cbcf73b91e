/*
 * TODO
 */
package com.netease.gl.glidentify.video.cameraview;

public class VideoRecorder {
}
