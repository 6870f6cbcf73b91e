/*
 * TODO
 */
package com.netease.gl.glidentify.video;

public interface CameraPreviewCallBack {
}
