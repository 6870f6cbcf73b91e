/*
 * Stand-in for the NOS upload SDK's target of an upload: bucket, object name, upload token and
 * content type.
 */
package com.netease.cloud.nos.android.core;

public class WanNOSObject {
    String bucket;
    String objectName;
    String uploadToken;
    String contentType;

    public void setNosBucketName(String bucket) {
        this.bucket = bucket;
    }

    public void setNosObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
