/*
 * TODO
 */
package com.netease.gl.glidentify.video.views.facedetect;

public class ImageProgressView {
}
