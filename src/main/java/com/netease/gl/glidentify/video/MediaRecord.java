/*
 * TODO
 */
package com.netease.gl.glidentify.video;

public class MediaRecord {
}
