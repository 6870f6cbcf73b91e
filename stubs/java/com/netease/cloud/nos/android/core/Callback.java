/*
 * Stand-in for the NOS upload SDK's upload callback: the resumable context of an upload, its
 * progress, and how it ended.
 */
package com.netease.cloud.nos.android.core;

public interface Callback {
    void onUploadContextCreate(Object fileParam, String bucketName, String objectName);

    void onProcess(Object fileParam, long current, long total);

    void onSuccess(CallRet ret);

    void onFailure(CallRet ret);

    void onCanceled(CallRet ret);
}
