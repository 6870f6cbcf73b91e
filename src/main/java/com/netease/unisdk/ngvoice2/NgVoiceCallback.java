/*
 * What the voice engine reports back: the microphone permission, a finished recording, upload,
 * download, translation and playback, and the voice-command matcher's steps.
 */
package com.netease.unisdk.ngvoice2;

public interface NgVoiceCallback {
    void onRequestPermissions(boolean isSuccess);

    void onRecordFinish(boolean isSuccess, String path, float time, int err, String errMsg);

    void onUploadFinish(boolean isSuccess, String url, String fileKey);

    void onTranslateFinish(String voiceUrl, String text);

    void onDownloadFinish(boolean isSuccess, String fileId, String path);

    void onPlaybackFinish(boolean isSuccess, String fileId, int code);

    void onVMInitFinish(int cmdCount);

    void onVMRegisterFinish(int code);

    void onVMRecognizeFinish(int cmdId, int grammarId);
}
