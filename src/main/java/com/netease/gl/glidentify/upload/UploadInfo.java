/*
 * TODO
 */
package com.netease.gl.glidentify.upload;

public class UploadInfo {
}
