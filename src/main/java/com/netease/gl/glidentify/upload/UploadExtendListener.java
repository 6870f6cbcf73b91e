/*
 * TODO
 */
package com.netease.gl.glidentify.upload;

public interface UploadExtendListener {
}
