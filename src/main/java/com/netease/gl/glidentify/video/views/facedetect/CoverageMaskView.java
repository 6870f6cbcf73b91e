/*
 * TODO
 */
package com.netease.gl.glidentify.video.views.facedetect;

public class CoverageMaskView {
}
