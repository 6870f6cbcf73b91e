/*
 * Receives the outcome of each upload that the detection library makes
 * (DetectProxy.setUploadCallback): whether it succeeded, and two strings of detail.
 */
package com.netease.ngdetect.jni.listener;

public interface UploadDataCallback {
    void upload(boolean success, String info, String extra);
}
