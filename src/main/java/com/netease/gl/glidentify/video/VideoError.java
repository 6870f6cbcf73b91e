/*
 * TODO
 */
package com.netease.gl.glidentify.video;

public class VideoError {
}
