/*
 * Told how a config download goes: started, percent done, finished (and whether it succeeded).
 */
package com.netease.environment.listener;

public interface ProgressListener {
    void onStart();

    void onProgress(int percent);

    void onFinish(boolean success);
}
