/*
 * A file to upload: its local path and MIME type. Equal infos name the same upload.
 */
package com.netease.gl.glidentify.upload;

public class UploadInfo {
    private final String filePath;
    private final String mimeType;

    public UploadInfo(String filePath, String mimeType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UploadInfo)) {
            return false;
        }
        UploadInfo other = (UploadInfo) o;
        return String.valueOf(filePath).equals(String.valueOf(other.filePath))
                && String.valueOf(mimeType).equals(String.valueOf(other.mimeType));
    }

    @Override
    public int hashCode() {
        return String.valueOf(filePath).hashCode() * 31 + String.valueOf(mimeType).hashCode();
    }
}
