/*
 * An upload listener that is also told where the file goes once the token is known: object name,
 * bucket and preview URL.
 */
package com.netease.gl.glidentify.upload;

public interface UploadExtendListener extends FileUploadManager.UploadListener {
    void onGetNosInfo(String objectName, String bucket, String url);
}
