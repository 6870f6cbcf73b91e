/*
 * TODO
 */
package com.netease.gl.glidentify.video.cameraview;

public abstract class CameraListener {
}
